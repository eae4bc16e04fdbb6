/*
 * Draws a texture cut to a pie-shaped wedge that grows with a percentage. setPercentage casts a
 * start ray and a swept end ray from the center, uses intersectPoint to find where each leaves the
 * texture rectangle, and stores the wedge outline in vertices. draw then triangulates that outline
 * on its own PolygonSpriteBatch. Angles are in degrees, with zero pointing up and growing
 * clockwise, since x takes the sine and y the cosine.
 */
package com.galravo.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.ShortArray;

import java.util.ArrayList;

public class ProgressCircle extends Actor
{

    public enum IntersectAt
    {
        NONE, TOP, BOTTOM, LEFT, RIGHT
    }

    TextureRegion region;
    PolygonSpriteBatch spriteBatch;
    private float _initDegree;
    private float _totalDegree;
    Vector2 center;
    Vector2 topLeft;
    Vector2 topRight;
    Vector2 bottomLeft;
    Vector2 bottomRight;
    float[] vertices;
    /**
     * Edge found by the latest intersectPoint call; setPercentage reads it right after the end-ray
     * call, when the start-ray result is already overwritten.
     */
    IntersectAt intersectAt;

    public ProgressCircle(TextureRegion texture, float initDegree, float totalDegree, PolygonSpriteBatch spriteBatch)
    {
        _initDegree = initDegree;
        _totalDegree = totalDegree;
        region = texture;
        this.spriteBatch = spriteBatch;
        setSize(region.getRegionWidth(), region.getRegionHeight());
        center = new Vector2(getWidth() / 2, getHeight() / 2);
        new Vector2(getWidth() / 2, getHeight());
        topLeft = new Vector2(0, getHeight());
        bottomLeft = new Vector2(0, 0);
        bottomRight = new Vector2(getWidth(), 0);
        topRight = new Vector2(getWidth(), getHeight());

        new Vector2(getWidth() / 2, getHeight() / 2);

        setPercentage(0);
    }

    /**
     * Tests the segment from the center to p against the top, bottom, left and right edges in that
     * order and returns the first crossing, so a ray through a corner counts as TOP or BOTTOM;
     * with no crossing it records NONE and returns null.
     */
    private Vector2 intersectPoint(Vector2 p)
    {
        Vector2 result = new Vector2();

        if (Intersector.intersectSegments(topLeft, topRight, center, p, result))
        {
            intersectAt = IntersectAt.TOP;

            return result;
        } else if (Intersector.intersectSegments(bottomLeft, bottomRight, center, p, result))
        {
            intersectAt = IntersectAt.BOTTOM;
            return result;
        } else if (Intersector.intersectSegments(topLeft, bottomLeft, center, p, result))
        {
            intersectAt = IntersectAt.LEFT;
            return result;
        } else if (Intersector.intersectSegments(topRight, bottomRight, center, p, result))
        {
            intersectAt = IntersectAt.RIGHT;
            return result;
        } else
        {
            intersectAt = IntersectAt.NONE;
            return null;
        }
    }

    float degreesToRadians(float degree)
    {
        return (float) Math.toRadians(degree);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        if (vertices == null)
        {
            return;
        }
        // The polygon batch takes the stage batch's matrices, and the stage batch is ended so its
        // queued sprites flush before the wedge, then restarted for later actors.
        spriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
        spriteBatch.setTransformMatrix(batch.getTransformMatrix());
        batch.end();
        drawMe();
        batch.begin();
    }

    public void drawMe()
    {
        // Vertices are local texture pixels that PolygonRegion maps onto the region; triangulator,
        // region and sprite are rebuilt on every call and placed by the actor's position, rotation
        // and color.
        EarClippingTriangulator triangulator = new EarClippingTriangulator();
        ShortArray array = triangulator.computeTriangles(vertices);
        PolygonRegion polyReg = new PolygonRegion(region, vertices, array.toArray());
        PolygonSprite poly = new PolygonSprite(polyReg);
        poly.setOrigin(getOriginX(), getOriginY());
        poly.setPosition(getX(), getY());
        poly.setRotation(getRotation());
        poly.setColor(getColor());
        poly.setSize(getWidth(), getHeight());

        spriteBatch.begin();
        poly.draw(spriteBatch);
        spriteBatch.end();
    }

    public float getDegree(float percentage)
    {
        return _initDegree + (percentage * _totalDegree / 100);
    }

    /*
     * Поиск координат точки
     * на окружности вокруг центра
     * в соответствии с процентами в диапазоне от 0 до 100
     */
    public Vector2 getPosition(float percentage)
    {
        Vector2 position = new Vector2();
        // The radius is half the larger side: with a 100 by 100 texture, init 270 and total 360,
        // 25 percent gives angle 360 and the point (50, 100). No clamping happens here.
        float size = getWidth() > getHeight() ? getWidth() : getHeight();
        //Преобразуем градусы в радианы
        float radian = degreesToRadians(_initDegree) + degreesToRadians((percentage * _totalDegree / 100));
        position.y = center.y + ((float) (Math.cos(radian) * size / 2));
        position.x = center.x + ((float) (Math.sin(radian) * size / 2));
        return position;
    }

    public void setPercentage(float percentage)
    {
        // Only values above 100 are clamped; a negative value sweeps the other way.
        percentage = percentage > 100 ? 100 : percentage;
        float size = getWidth() > getHeight() ? getWidth() : getHeight();
        //Преобразуем градусы в радианы
        float radian = degreesToRadians(_initDegree);
        // The ray length is the larger side, more than the half-diagonal, so the ray end always
        // lies outside the rectangle.
        float xStart = center.x + (float) (Math.sin(radian) * size);
        float yStart = center.y + (float) (Math.cos(radian) * size);
        Vector2 endLine1 = intersectPoint(new Vector2(xStart, yStart));
        //Создаем точки треугольников
        ArrayList<Float> vertArray = new ArrayList<Float>();
        //Первая вершина
        vertArray.add(center.x);
        vertArray.add(center.y);
        //Вторая вершина
        vertArray.add(endLine1.x);
        vertArray.add(endLine1.y);
        //Третья вершина
        //находим вторую точку
        radian += degreesToRadians((percentage * _totalDegree / 100));
        float xEnd = center.x + (float) (Math.sin(radian) * size);
        float yEnd = center.y + (float) (Math.cos(radian) * size);
        // The corner order assumes the start ray meets the left edge and the sweep runs clockwise.
        // Example: 100 by 100, init 270, total 360, 50 percent: start (0, 50), end (100, 50) on
        // the right, giving center, (0, 50), topLeft, topRight, (100, 50), the upper half.
        Vector2 endLine2 = (intersectPoint(new Vector2(xEnd, yEnd)));
        // Which points are added depends on the edge where the sweep ends: each edge passed on the
        // way adds its corner.
        if (intersectAt == IntersectAt.TOP)
        {
            //Добавляем точку
            vertArray.add(topLeft.x);
            vertArray.add(topLeft.y);
            //Добавляем вторую точку
            vertArray.add(endLine2.x);
            vertArray.add(endLine2.y);
        } else if (intersectAt == IntersectAt.LEFT)
        {
            vertArray.add(endLine2.x);
            vertArray.add(endLine2.y);
        } else if (intersectAt == IntersectAt.RIGHT)
        {
            vertArray.add(topLeft.x);
            vertArray.add(topLeft.y);
            vertArray.add(topRight.x);
            vertArray.add(topRight.y);
            vertArray.add(endLine2.x);
            vertArray.add(endLine2.y);
        } else if (intersectAt == IntersectAt.BOTTOM)
        {
            vertArray.add(topLeft.x);
            vertArray.add(topLeft.y);
            vertArray.add(topRight.x);
            vertArray.add(topRight.y);
            vertArray.add(bottomRight.x);
            vertArray.add(bottomRight.y);
            vertArray.add(endLine2.x);
            vertArray.add(endLine2.y);
        } else
        {
            // An end ray that crosses no edge leaves vertices null, so draw renders nothing.
            vertices = null;
            return;
        }
        //преобразование коллекции в массив
        vertices = new float[vertArray.size()];
        int i = 0;

        for (Float f : vertArray)
        {
            vertices[i++] = (f != null ? f : Float.NaN);
        }

    }
}
