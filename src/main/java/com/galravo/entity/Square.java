/*
 * Holds the state of one board cell: a piece Type plus ice, chain and locker levels, a block flag,
 * a Booster and a Match path. Numbers from level data become state through numToType, the
 * constructor, assignCellType and assignUpperType. setType and del reset the overlays when the
 * piece changes, and swap exchanges most state between two cells. Any overlay set here also sets
 * isBlock, which makes isCanFall and isCanSelect return false.
 */
package com.galravo.entity;

import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;
import java.util.List;

public class Square {
    /**
     * Types that isNormalCell accepts: the six plain types and icon_special; every other Type,
     * sqEmpty included, yields false.
     */
    private static List<Type> _lstNormalType = Arrays.asList(
            Type.Type1
            , Type.Type2
            , Type.Type3
            , Type.Type4
            , Type.Type5
            , Type.Type6
            , Type.icon_special);
    public int nLevel;
    public boolean isDelUpperType;
    public int nIceLevel;
    public int nChainLevel;
    private Type _type;
    /**
     * Starts at 0 for non-monster cells; setType assigns 1 only for monster1 and otherwise keeps
     * the old value.
     */
    public int remainBlood;
    public Booster booster;
    /**
     * Match object held by reference: the copy constructor shares it and swap trades the
     * references.
     */
    public Match mPath;
    public boolean mustFall;
    public boolean isCreatingSpecial;
    public boolean isExecuteAfterCreated;
    public boolean isExecuteAfterFall;
    public boolean isFill;
    public boolean isRandomSpecial;
    /**
     * Only 0, 1, 2 or 5 via assignCellType; del, setType and swap leave it alone, so it stays with
     * the board position.
     */
    public int cellTypeLevel;
    public boolean isBlock;
    /**
     * 1 for a locker, 2 for a cell built from locker2, 0 otherwise.
     */
    public int nLockerLevel;

    /**
     * locker2 is folded into locker with level 2, so new Square(Type.locker2) gives getType() ==
     * locker, isBlock true and getStringType() "locker2".
     */
    public Square(Type type) {
        _type = type;
        mustFall = false;
        booster = Booster.None;

        nLevel = 1;
        cellTypeLevel = 0;
        nIceLevel = 0;
        nChainLevel = 0;
        isRandomSpecial = false;
        mPath = new Match();

        if (_type == Type.monster1) {
            remainBlood = 1;
        }

        if (_type == Type.locker) {
            isBlock = true;
            nLockerLevel = 1;
        } else if (_type == Type.locker2) {
            _type = Type.locker;
            isBlock = true;
            nLockerLevel = 2;
        }
    }

    /**
     * mPath ends up as the same Match instance as the source's, so del on either cell clears the
     * path of both. isCreatingSpecial and isExecuteAfterCreated start false; isFill,
     * isRandomSpecial and isDelUpperType are not copied.
     */
    public Square(Square cell) {
        _type = cell._type;
        mustFall = cell.mustFall;
        nLevel = cell.nLevel;
        nChainLevel = cell.nChainLevel;
        nIceLevel = cell.nIceLevel;
        nLockerLevel = cell.nLockerLevel;
        cellTypeLevel = cell.cellTypeLevel;
        remainBlood = cell.remainBlood;
        booster = cell.booster;
        isBlock = cell.isBlock;

        mPath = cell.mPath;
        isCreatingSpecial = false;
        isExecuteAfterCreated = false;
        isExecuteAfterFall = cell.isExecuteAfterFall;
        booster = cell.booster;
    }

    public static boolean isNormalCell(Type type) {
        return _lstNormalType.contains(type);
    }

    /**
     * The codes have gaps: 7, 11, 12, 18 and any unknown code fall to sqEmpty like 16. Code 17
     * returns locker2, which the constructor or setType turns into a level-2 locker.
     */
    public static Type numToType(int v) {
        switch (v) {
            case 1:
                return Type.Type1;
            case 2:
                return Type.Type2;
            case 3:
                return Type.Type3;
            case 4:
                return Type.Type4;
            case 5:
                return Type.Type5;
            case 6:
                return Type.Type6;
            case 8:
                return Type.fall2;
            case 9:
                return Type.fall1;
            case 10:
                return Type.monster1;
            case 13:
                return Type.Hole;
            case 14:
                return Type.locker;
            case 17:
                return Type.locker2;
            case 15:
                return Type.box2;
            case 16:
                return Type.sqEmpty;
            case 19:
                return Type.icon_special;
            default:
                return Type.sqEmpty;
        }
    }

    /**
     * Only plain types, monster1 and Hole map back; every other type returns 0, so numToType(14)
     * gives locker but typeToNumber(locker) is 0.
     */
    public static int typeToNumber(Type type) {
        switch (type) {
            case Type1:
                return 1;
            case Type2:
                return 2;
            case Type3:
                return 3;
            case Type4:
                return 4;
            case Type5:
                return 5;
            case Type6:
                return 6;
            case monster1:
                return 10;
            case Hole:
                return 13;
        }
        return 0;
    }

    /**
     * Any n other than 0, 1, 2 or 5 leaves cellTypeLevel unchanged.
     */
    public void assignCellType(int n) {
        switch (n) {
            case 0:
                cellTypeLevel = 0;
                break;
            case 1:
                cellTypeLevel = 1;
                break;
            case 2:
                cellTypeLevel = 2;
                break;
            case 5:
                cellTypeLevel = 5;
                break;
        }
    }

    /**
     * Code n packs both overlays as 3 × ice + chain for n from 0 to 8, so n = 7 gives ice 2 and
     * chain 1. Every non-zero code sets isBlock; case 0 clears isBlock but keeps existing levels,
     * and codes outside 0..8 change nothing.
     */
    public void assignUpperType(int n) {
        switch (n) {
            case 0:
                isBlock = false;
                break;
            case 1:
                isBlock = true;
                nChainLevel = 1;
                break;
            case 2:
                isBlock = true;
                nChainLevel = 2;
                break;
            case 3:
                isBlock = true;
                nIceLevel = 1;
                break;
            case 4:
                isBlock = true;
                nIceLevel = 1;
                nChainLevel = 1;
                break;
            case 5:
                isBlock = true;
                nIceLevel = 1;
                nChainLevel = 2;
                break;
            case 6:
                isBlock = true;
                nIceLevel = 2;
                break;
            case 7:
                isBlock = true;
                nIceLevel = 2;
                nChainLevel = 1;
                break;
            case 8:
                isBlock = true;
                nIceLevel = 2;
                nChainLevel = 2;
                break;
        }
    }

    /**
     * Empties the cell through setType, then clears the remaining per-turn flags; cellTypeLevel
     * and remainBlood keep their values.
     */
    public void del() {
        setType(Type.sqEmpty);

        mustFall = false;
        nLevel = 1;
        nChainLevel = 0;
        nIceLevel = 0;
        nLockerLevel = 0;
        isBlock = false;
        booster = Booster.None;

        mPath.clear();
        isCreatingSpecial = false;
        isExecuteAfterCreated = false;
        isExecuteAfterFall = false;
        isRandomSpecial = false;
    }

    /**
     * An overload, not an override of Object.equals, so equals(Object) still compares identity;
     * this one compares piece type only.
     */
    public boolean equals(Square cell) {
        return cell._type == _type;
    }

    /**
     * Locker names always carry their level; other types append nLevel only when it is not 1, so
     * Type1 at level 1 gives "Type1" and at level 3 gives "Type13".
     */
    public String getStringType() {
        if (_type == Type.locker)
            return _type.toString() + nLockerLevel;
        int v = nLevel;
        return _type.toString() + (v == 1 ? "" : v);
    }

    public Type getType() {
        return _type;
    }

    /**
     * Empty cells, holes and blocked cells stay put; isCanSelect uses the same test.
     */
    public boolean isCanFall() {
        return _type != Type.sqEmpty && _type != Type.Hole && !isBlock;
    }

    public boolean isCanSelect() {
        return _type != Type.sqEmpty && _type != Type.Hole && !isBlock;
    }

    public boolean isEmpty() {
        return _type == Type.sqEmpty;
    }

    public boolean isFallType() {
        return _type == Type.Gift || _type == Type.CookieStar;
    }

    public boolean isMonster() {
        return _type == Type.monster1;
    }

    public boolean isNeighborType() {
        return _type == Type.locker || nIceLevel > 0;
    }

    public void setGift(Booster giftType) {
        booster = giftType;
    }

    /**
     * Resets overlays, level and creation flags, then applies the constructor's monster1 and
     * locker2 rules; booster, mPath, cellTypeLevel and mustFall carry over.
     */
    public void setType(Type type) {
        _type = type;
        nChainLevel = 0;
        nIceLevel = 0;
        isBlock = false;
        nLockerLevel = 0;
        nLevel = 1;
        isCreatingSpecial = false;
        isExecuteAfterCreated = false;

        _type = type;
        if (_type == Type.monster1) {
            remainBlood = 1;
        }

        if (_type == Type.locker) {
            isBlock = true;
            nLockerLevel = 1;
        } else if (_type == Type.locker2) {
            _type = Type.locker;
            isBlock = true;
            nLockerLevel = 2;
        }
    }

    /**
     * cellTypeLevel, mustFall, isRandomSpecial, isDelUpperType and the two creation flags are not
     * exchanged and stay with each cell.
     */
    public void swap(Square cell) {
        Type type = cell._type;
        cell._type = _type;
        _type = type;

        int t = cell.nLevel;
        cell.nLevel = nLevel;
        nLevel = t;

        t = cell.remainBlood;
        cell.remainBlood = remainBlood;
        remainBlood = t;

        t = cell.nChainLevel;
        cell.nChainLevel = nChainLevel;
        nChainLevel = t;

        t = cell.nLockerLevel;
        cell.nLockerLevel = nLockerLevel;
        nLockerLevel = t;

        t = cell.nIceLevel;
        cell.nIceLevel = nIceLevel;
        nIceLevel = t;

        Booster otherBooster = cell.booster;
        cell.booster = booster;
        booster = otherBooster;

        Match otherPath = cell.mPath;
        cell.mPath = mPath;
        mPath = otherPath;

        boolean boolV = cell.isFill;
        cell.isFill = isFill;
        isFill = boolV;

        boolV = cell.isBlock;
        cell.isBlock = isBlock;
        isBlock = boolV;

        boolV = cell.isExecuteAfterFall;
        cell.isExecuteAfterFall = isExecuteAfterFall;
        isExecuteAfterFall = boolV;
    }

    public boolean equals(Type type) {
        return type == _type;
    }

    public enum Booster {
        None,
        Time,
        ThunderV,
        ThunderH,
        Special,
        Boom,
        Power,
        Hammer,
        Coin;

        /**
         * Codes 7 to 10 all give Coin and anything outside 1..10 gives None; Hammer is never
         * returned.
         */
        public static Booster numToBooster(int value) {
            switch (value) {
                case 1:
                    return Booster.Time;
                case 2:
                    return Booster.Power;
                case 3:
                    return Booster.ThunderH;
                case 4:
                    return Booster.ThunderV;
                case 5:
                    return Booster.Boom;
                case 6:
                    return Booster.Special;
                case 7:
                case 8:
                case 9:
                case 10:
                    return Booster.Coin;
                default:
                    return None;
            }
        }

        // notice min 1 = Booster.Time;
        public static Booster randomBooster(boolean allowTime, boolean allowCoin) {
            // MathUtils.random(int, int) includes both ends: with both flags true Coin takes 4 of
            // 10 equal chances; with both false the draw covers 2..6, one in five each for Power,
            // ThunderH, ThunderV, Boom and Special.
            int min = allowTime ? 1 : 2;
            int max = allowCoin ? 10 : 6;
            return Booster.numToBooster(MathUtils.random(min, max));
        }
    }

    public enum Type {
        sqEmpty,
        Type1,
        Type2,
        Type3,
        Type4,
        Type5,
        Type6,

        Type12,
        Type22,
        Type32,
        Type42,
        Type52,
        Type62,

        Type13,
        Type23,
        Type33,
        Type43,
        Type53,
        Type63,

        icon_special,

        fall1,
        fall2,
        monster1,

        Hole,
        locker,
        box2,
        locker2,
        Gift,
        CookieStar;
    }
}
