/*
 * Holds an 8x8 grid of Square cells indexed [x][y], with y growing downward, and runs match-three
 * play on it. generate fills the grid from a LevelInfo layout. check and findExtraMatch find runs
 * of three or more and grow them into L or T shapes. calcFallMovements drops squares, spawns new
 * ones at the top and records each moved square's path for animation; endAnimation then clears
 * those paths and flags. solutions, fullSolutions and trySwap test swaps on a copy made by the
 * copy constructor, and counters for monsters and collected stars are shared between generation,
 * spawning and del.
 */
package com.galravo.entity;

import com.galravo.entity.LevelInfo.TargetMode;
import com.galravo.entity.Square.Booster;
import com.galravo.entity.Square.Type;
import com.galravo.utils.Constants;
import com.badlogic.gdx.math.MathUtils;

import java.util.Arrays;
import java.util.List;

public class Board {

    /**
     * Both constructors set the dimensions to 8, and several loops also use the literal 8 as their
     * bound instead of reading these fields.
     */
    public int row;
    public int col;
    /**
     * Indexed [x][y]: x is the column and y the row, with y = 0 at the top, so falling moves a
     * square to y + 1.
     */
    private Square[][] _squares;
    /**
     * Filled by buildBlockSquare: true for a block square and every cell below it in the same
     * column, false above the first block.
     */
    private boolean[][] _blockSquares;
    public LevelInfo _lvInfo;
    private int nFallFromRow = 0;
    /**
     * Counts CookieStar squares removed through del since the last generate. Added to nRemainStar,
     * it equals nTargetStar exactly when every spawned star has been collected.
     */
    private int nCollectStar;
    /**
     * generate places at most one monster, calcFallMovements spawns more up to
     * Constants.MAX_MONSTER_IN_BOARD, and del lowers the count in Challenge mode.
     */
    private int nMonsterInBoard;
    /**
     * generate sets this to the summed cell type levels of the layout; calcFallMovements spawns an
     * Arcade star only while it is 0.
     */
    public int nCellTypeInBoard;
    public List<Type> lstCollectType;

    /**
     * The six basic types plus icon_special; check starts a run only on these types, so no other
     * square ever begins a match.
     */
    private static List<Type> _lstNormalType = Arrays.asList(Type.Type1, 
    		                                                 Type.Type2,
    		                                                 Type.Type3,
    		                                                 Type.Type4,
    		                                                 Type.Type5,
    		                                                 Type.Type6,
    		                                                 Type.icon_special);

    /**
     * The grid entries stay null until generate creates them, so generate must run before any
     * method that reads squares.
     */
    public Board()
    {
        this.col=8;
        this.row=8;
        nFallFromRow=0;
        _squares = new Square[col][row];
        _blockSquares = new boolean[col][row];
        nCollectStar=0;
        
    }

    /**
     * Works top-down in each column. Once a block is met, the inner while marks it and every cell
     * below as blocked and leaves j at row, which ends that column's for loop.
     */
    private void buildBlockSquare()
    {
        for(int i=0;i<col;i++)
            for (int j = 0; j < row; j++)
            {
                if (!_squares[i][j].isBlock)
                    _blockSquares[i][j] = false;
                else
                {
                    while (j < row)
                    {
                        _blockSquares[i][j] = true;
                        j++;
                    }
                }
            }
    }

     /**
      * Grows a straight match into an L or T shape. If the first two cells share x, the match is
      * vertical and each cell is scanned left and right for squares of the same type; otherwise
      * each cell is scanned up and down. Only the first cell whose side scan finds two or more is
      * used. Example: vertical (3,2),(3,3),(3,4), with (1,3) and (2,3) of the same type and no hit
      * on row 2, gives two extras at (3,3), so m grows to five cells.
      */
     private void findExtraMatch(Match m)
     {
		Match extra = new Match();
		if (m.get(0).x == m.get(1).x) {
			for (int i = 0; i < m.size(); i++) {
				Coord element = m.get(i);
				// check left
				for (int j = element.x - 1; j >= 0; j--) {
					if (_squares[element.x][element.y]
							.equals(_squares[j][element.y].getType())) {
						extra.add(new Coord(j, element.y));
					} else
						break;
				}
				// check right
				for (int j = element.x + 1; j < 8; j++) {
					if (_squares[element.x][element.y]
							.equals(_squares[j][element.y].getType())) {
						extra.add(new Coord(j, element.y));
					} else
						break;
				}
				// One side cell cannot form a shape, so the partial result is dropped before the
				// next element is tried.
				if (extra.size() >= 2) {
					break;
				} else
					extra.clear();
			}
		} else {
			for (int i = 0; i < m.size(); i++) {
				Coord element = m.get(i);
				// check up
				for (int j = element.y - 1; j >= 0; j--) {
					if (_squares[element.x][element.y]
							.equals(_squares[element.x][j].getType())) {
						extra.add(new Coord(element.x, j));
					} else
						break;
				}
				// check down
				for (int j = element.y + 1; j < 8; j++) {
					if (_squares[element.x][element.y]
							.equals(_squares[element.x][j].getType())) {
						extra.add(new Coord(element.x, j));
					} else
						break;
				}
				if (extra.size() >= 2) {
					break;
				} else
					extra.clear();
			}
		}
		// setLine(false) marks the match as no longer straight before the side cells are appended.
		if (extra.size() >= 2) {
			m.setLine(false);
			for (Coord coord : extra) {
				m.add(coord);
			}
		}
     }

	/**
	 * Static check against _lstNormalType, so icon_special also counts as normal here.
	 */
	public static boolean isNormalCell(Type type) {
		return _lstNormalType.contains(type);
	}

    /**
     * Runs one settling pass, then calls itself until a pass neither moves nor spawns anything.
     * Each pass moves a square at most once: one step down, one diagonal step, or past a run of
     * holes. It then spawns at most one square per column. Once the board is settled, each moved
     * square's path is compressed and the square is marked mustFall.
     */
    public void calcFallMovements()
    {
        boolean bNeedCheck = false;
        // The block map is rebuilt first because the diagonal rules below read it for the
        // neighbouring columns.
        buildBlockSquare();
    	
        //move square from top to bottom
        for (int x = 0; x < col; x++)
        {
            // Starts at row - 2 because the bottom row has nothing below it. The bottom-to-top
            // order lets the square above fill a vacated cell in the same pass.
            for (int y = row - 2; y >= 0; y--)
            {
                //from bottom to top
                if (_squares[x][y].isCanFall()) // TYPE SQUARE CAN FALL
                {

                    if (_squares[x][y + 1].equals(Type.sqEmpty))
                    {
                        //move to below
                        _squares[x][y].swap(_squares[x][y + 1]);
                        // The origin is added only while the path is empty, so across passes the
                        // path collects every cell the square passed through.
                        if (_squares[x][y + 1].mPath.size() == 0)
                        {
                            _squares[x][y + 1].mPath.add(new Coord(x, y));
                        }
                        _squares[x][y + 1].mPath.add(new Coord(x, y + 1));
                        bNeedCheck = true;
                    } else {
                        // The square jumps a run of holes and lands on the first non-hole cell
                        // below, but only if that cell is empty; the break ends the scan either
                        // way. Example: square at y = 2, holes at 3 and 4, empty at 5: k goes 4,
                        // 5, and the path becomes (x,2),(x,5).
                        if (_squares[x][y+1].equals(Type.Hole)) {
                        	int k = y+2;
                            while (k < row) {
                                if (_squares[x][k].equals(Type.Hole)) {
                                	k++;
                                } else
                                {
                                    if (_squares[x][k].equals(Type.sqEmpty))
                                    {
                                        //move to below Hole
                                        _squares[x][y].swap(_squares[x][k]);
                                        if (_squares[x][k].mPath.size() == 0)
                                        {
                                            _squares[x][k].mPath.add(new Coord(x, y));
                                        }
                                        _squares[x][k].mPath.add(new Coord(x, k));
                                        bNeedCheck = true;
                                    }
                                    break;
                                }
                            }
                        } else if (_squares[x][y+1].isBlock)
                        {
                            // With a block directly below, the square first tries down-left.
                            // Down-right is used only when the square at (x+1, y) cannot fall,
                            // because otherwise that square would fill the cell straight down.
                            if (x > 0 && _squares[x - 1][y + 1].equals(Type.sqEmpty))
                                {
                                    //move diagonally past the block
                                    _squares[x][y].swap(_squares[x - 1][y + 1]);

                                    if (_squares[x - 1][y + 1].mPath.size() == 0)
                                    {
                                        _squares[x - 1][y + 1].mPath.add(new Coord(x, y));
                                    }
                                    _squares[x - 1][y + 1].mPath.add(new Coord(x - 1, y + 1));
                                    bNeedCheck = true;
                                }
                            else if (x < col - 1 && _squares[x + 1][y + 1].equals(Type.sqEmpty)
                                    && !_squares[x + 1][y].isCanFall())
                                {
                                    //move diagonally past the block
                                    _squares[x][y].swap(_squares[x + 1][y + 1]);
                                    if (_squares[x + 1][y + 1].mPath.size() == 0)
                                    {
                                        _squares[x + 1][y + 1].mPath.add(new Coord(x, y));
                                    }
                                    _squares[x + 1][y + 1].mPath.add(new Coord(x + 1, y + 1));
                                    bNeedCheck = true;
                                }

                        } else //check blocked neighbour column
                        {

                            // When the cell below is occupied, the square may still slide into a
                            // neighbour's empty cell at y + 1 if that column is blocked at row y,
                            // since such a cell cannot be filled from straight above.
                            if (x > 0 && _blockSquares[x - 1][y] && _squares[x - 1][y + 1].equals(Type.sqEmpty)) {

                                    //move to below over a Hole
                                    _squares[x][y].swap(_squares[x - 1][y + 1]);
                                    if (_squares[x - 1][y + 1].mPath.size() == 0) {
                                        _squares[x - 1][y + 1].mPath.add(new Coord(x, y));
                                    }
                                    _squares[x - 1][y + 1].mPath.add(new Coord(x - 1, y + 1));
                                    bNeedCheck = true;
                            }
                            else if (x < col - 1 && _blockSquares[x + 1][y] && _squares[x + 1][y + 1].equals(Type.sqEmpty)) {
                                    //move to below over a Hole
                                    _squares[x][y].swap(_squares[x + 1][y + 1]);
                                    if (_squares[x + 1][y + 1].mPath.size() == 0) {
                                        _squares[x + 1][y + 1].mPath.add(new Coord(x, y));
                                    }
                                    _squares[x + 1][y + 1].mPath.add(new Coord(x + 1, y + 1));
                                    bNeedCheck = true;
                            }
                        }
                    }
                }
            }
        }

        // numGen counts every empty cell before spawning and drops with each spawn, so numGen <= 0
        // means this spawn fills the last empty cell counted in the pass.
        int numGen=0;
        for(int x=0;x<col;x++)
           for(int y=0;y<row;y++)
           {
        	   if(_squares[x][y].equals(Type.sqEmpty))
        		   numGen++;
           }
        // Each column spawns only into its first empty cell from the top. Holes at the top are
        // skipped by the check at the end of the loop, and any other square there stops the column
        // for this pass.
        for (int x=0;x<col;x++)
            for (int y = 0; y < row; y++)
            {
            	//only Move and Generate Square at first Empty
            	//And when runn into a Hole then search other empty position to Move or generate
                if (_squares[x][y].equals(Type.sqEmpty))
                {

                    // Random basic type in 1..nType; the mode rules below may replace it.
                    Type type = Square.numToType(MathUtils.random(1, _lvInfo.nType));
                    numGen--;
                    // Challenge mode spawns a monster below the cap when a 1-in-20 draw equals y +
                    // 1, so every empty top cell has a 1 in 20 chance.
                    if (_lvInfo.mode == TargetMode.Challenge
                    	&& nMonsterInBoard < Constants.MAX_MONSTER_IN_BOARD
                        && (MathUtils.random(1,20) == y + 1))
                    {
                        
                        type = Type.monster1;
                        nMonsterInBoard++;
                    } else
                        if (_lvInfo.mode == TargetMode.Arcade && nCellTypeInBoard == 0
                        	&& _lvInfo.nRemainStar > 0
                            && (nCollectStar + _lvInfo.nRemainStar == _lvInfo.nTargetStar)
                            && (MathUtils.random(1,4) == 2 || numGen <= 0 || _lvInfo.level == 1))
                        {
                            // Arcade mode spawns a star only when no cell type level remains,
                            // stars are left to spawn and all spawned stars have been collected.
                            // It then needs a 1-in-4 draw, the last empty cell of the pass, or
                            // level 1. Example: target 3, remain 2, collected 1 gives 1 + 2 == 3,
                            // so a star may appear.
                            type = Type.CookieStar;
                            _lvInfo.nRemainStar--;
                        } else
                            if (_lvInfo.mode == TargetMode.Action)
                            {
                                // Action mode's draw of 1..30 can never equal x + y = 0, so cell
                                // (0,0) never receives a Gift.
                                if (MathUtils.random(1,30) == x + y)
                                    type = Type.Gift;
                            }
                    _squares[x][y].setType(type);
                    _squares[x][y].isFill = true;
                    // The path is restarted from (x, -1), one row above the board, so the spawned
                    // square animates in from outside.
                    _squares[x][y].mPath.clear();
                    _squares[x][y].mPath.add(new Coord(x, -1)); //-1 is at top of board
                    _squares[x][y].mPath.add(new Coord(x, y));

                    // Only basic types can get a booster: 1 in 35 against x + y in Challenge and
                    // Action, otherwise 1 in 45, with Arcade mode passed to randomBooster.
                    if(Square.isNormalCell(type)){
                        if (_lvInfo.mode == TargetMode.Challenge || _lvInfo.mode == TargetMode.Action){

                            if (MathUtils.random(1,35) == x + y){
                                _squares[x][y].booster = Booster.randomBooster(true, false);
                            }
                        }else{
                            if (MathUtils.random(1,45) == x + y)
                            {
                                 _squares[x][y].booster = Booster.randomBooster(_lvInfo.mode == TargetMode.Arcade, true);
                            }
                        }
                    }
                    bNeedCheck = true;
                    // The break limits each column to one spawn per pass; the recursive call
                    // spawns the rest after the column has fallen.
                    break;

                }
                if (!_squares[x][y].equals(Type.Hole))
                    break; //Others
            }

        //MustFall
        if (bNeedCheck)
            calcFallMovements();
        else
        {
            // Path compression: consecutive points in one column collapse into their last y,
            // keeping the start and each column change. Example: (2,-1),(2,0),(2,1),(3,2) becomes
            // (2,-1),(2,1),(3,2).
            for (int i = 0; i < col; i++)
                for (int j = 0; j < row; j++)
                {
                    if (_squares[i][j].mPath.size() > 1)
                    {
                        Match m = new Match();
                        m.add(_squares[i][j].mPath.get(0));
                        m.add(_squares[i][j].mPath.get(1));
                        for (int k = 2; k < _squares[i][j].mPath.size(); k++)
                            if (_squares[i][j].mPath.get(k).x == m.get(m.size()-1).x)
                            {
                                m.get(m.size()-1).y = _squares[i][j].mPath.get(k).y;
                            }
                            else
                                m.add(_squares[i][j].mPath.get(k));
                        _squares[i][j].mPath = m;
                        _squares[i][j].mustFall = true;
                    }
                }

        }
    }

    /**
     * Scans rows left to right, then columns top to bottom, for runs of three or more equal
     * squares whose first square is one of the types in _lstNormalType. Horizontal matches are
     * found first, so the vertical pass can see them.
     */
    public MultipleMatch check()
    {
        MultipleMatch multi = new MultipleMatch();
        // horizontal
        for (int j = 0; j < row; j++)
        {
            for (int k = 0; k < col - 2; k++)
            {
                if (!_lstNormalType.contains(_squares[k][j].getType()))
                    continue;
                Match m = new Match();
                m.add(new Coord(k, j));
                int n;
                for (n = k + 1; n < 8; n++)
                {
                    if (_squares[k][j].equals(_squares[n][j]))
                    {
                        m.add(new Coord(n, j));
                    }
                    else break;
                }
                if (m.size() > 2)
                {
                    // look for horizontal extra
                    findExtraMatch(m);
                    multi.add(m);
                }
                // With k set to n - 1, the loop increment resumes at n, so the tail of a run never
                // starts a second, shorter run.
                k = n - 1;
            }
        }
        // check vertical
        for (int j = 0; j < col; j++)
        {
            for (int k = 0; k < row - 2; k++)
            {
                if (!_lstNormalType.contains(_squares[j][k].getType()))
                    continue;
                Match m = new Match();
                m.add(new Coord(j, k));
                int n;
                for (n = k + 1; n < 8; n++)
                {
                    if (_squares[j][k].equals(_squares[j][n]))
                    {
                        m.add(new Coord(j, n));
                    }
                    else break;
                }
                //check have match long
                boolean inLongMatch = false;
                // A vertical run is dropped when its first cell already belongs to a found match
                // of five or more, such as an L or T that findExtraMatch built through this
                // column. Example: row 4, x 0..2, extended with (1,5),(1,6), makes five cells, so
                // the run starting at (1,4) is skipped.
                for (Match found : multi)
                {
                    if (found.size() >= 5)
                    {
                        if (found.isMatched(new Coord(j, k)))
                        {
                            inLongMatch = true;
                            break;
                        }
                    }
                }
                if (m.size() > 2 && !inLongMatch)
                {
                    // look for vertical extra
                    findExtraMatch(m);
                    multi.add(m);

                }
                k = n - 1;
            }
        }
        return multi;
    }

    /**
     * True only when no basic-type square has a chain level above 0.
     */
    public boolean checkClearBlock(){
     for(int i=0;i<col;i++)
        for(int j=0;j<row;j++){
            if(Board.isNormalCell(_squares[i][j].getType()) && _squares[i][j].nChainLevel>0)
                return false;
        }
        return true;
    }

    /**
     * True when no monster1 square is left.
     */
    public boolean checkClearBlood(){
        for(int i=0;i<col;i++)
            for(int j=0;j<row;j++){
                if(isMonster(i, j))
                    return false;
            }
        return true;
    }

    /**
     * True when no square has a cell type level left.
     */
    public boolean checkClearCellType(){
        for(int i=0;i<col;i++)
            for(int j=0;j<row;j++){
                if(_squares[i][j].cellTypeLevel>0)
                    return false;
            }
        return true;
    }

    /**
     * True when no fall1 or fall2 square is left.
     */
    public boolean checkClearFall(){
        for(int i=0;i<col;i++)
            for(int j=0;j<row;j++){
                if(_squares[i][j].equals(Type.fall1) || _squares[i][j].equals(Type.fall2))
                    return false;
            }
        return true;
    }

    /**
     * The counters are updated from the square's type before its own del runs. A monster in
     * Challenge mode lowers nMonsterInBoard; a CookieStar raises nCollectStar, which lets
     * calcFallMovements spawn the next star.
     */
    public void del(int x,int y)
    {
    	if( _lvInfo.mode == TargetMode.Challenge
    		&& _squares[x][y].equals(Type.monster1))
            nMonsterInBoard--;
        else
            if(_squares[x][y].equals(Type.CookieStar))
                nCollectStar++;

        _squares[x][y].del();
    }

    /**
     * A path left in place would be appended to by the next calcFallMovements pass rather than
     * restarted, since that method adds an origin only to empty paths.
     */
    public void endAnimation()
    {
        for (int i = 0; i < col; i++)
            for (int j = 0; j < row; j++)
            {
                _squares[i][j].mustFall=false;
                _squares[i][j].isDelUpperType = false;
                _squares[i][j].isFill = false;
                _squares[i][j].mPath.clear();
            }
    }

    /**
     * Returns the first matching swap, trying the up and then the left neighbour of each cell, as
     * one match holding just the two swapped cells; it is empty when no swap matches.
     * Selectability is read from this board while swaps run on copy b, and each failed swap is
     * undone so the two grids stay aligned.
     */
    public MultipleMatch fullSolutions()
    {
        Board b=new Board(this);
        MultipleMatch mulmatch= new MultipleMatch();
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++)
            {
                Coord start = new Coord(i, j);
                if (_squares[i][j].isCanSelect())
                {
                    // swap up
                    if (j > 0 && _squares[i][j - 1].isCanSelect())
                    {
                        b.swap(i, j, i, j - 1);
                        MultipleMatch multimatch = b.check(start, new Coord(i, j - 1));
                        if (!multimatch.isEmpty())
                        {
                            Match m = new Match();
                            m.add(start);
                            m.add(new Coord(i, j - 1));
                            
                            mulmatch.add(m);
                            
                            return mulmatch;
                        }
                        else
                        {
                            b.swap(i, j, i, j - 1);
                        }
                    }
                    // swap left
                    if (i > 0 && _squares[i - 1][j].isCanSelect())
                    {
                        b.swap(i, j, i - 1, j);
                        MultipleMatch multimatch = b.check(start, new Coord(i - 1, j));
                        if (!multimatch.isEmpty())
                        {
                            Match m = new Match();
                            m.add(start);
                            m.add(new Coord(i - 1, j));
                            
                            mulmatch.add(m);
                            
                            return mulmatch;
                        }
                        else
                        {
                            b.swap(i, j, i - 1, j);
                        }
                    }
                }
            }
        return mulmatch;
    }

	/**
	 * Rebuilds the grid from lvInfo.matrix until the board has no ready-made match and at least
	 * one playable swap, resetting every counter on each attempt. matrix is indexed [row][column],
	 * so matrix[j][k] fills _squares[k][j]. Each entry is read as two digits of type (0 means
	 * random), one digit of cell type level and one digit of upper type ('0' means none).
	 */
	public void generate(LevelInfo lvInfo) {
		this._lvInfo = lvInfo;
		nCollectStar = 0;
		boolean bInvalid = true;
		while (bInvalid) {
			lvInfo.nRemainStar = lvInfo.nTargetStar;
			lvInfo.nTargetCellType = 0;
			nMonsterInBoard = 0;
			lstCollectType = lvInfo.lstCollectType;
			nCellTypeInBoard = 0;
			for (int j = 0; j < row; j++) {
				for (int k = 0; k < col; k++) {
					
					int typeNumber = Integer.parseInt(_lvInfo.matrix[j][k].substring(
							0, 2));
					if (typeNumber == 0) {
						
						typeNumber = MathUtils.random(1, _lvInfo.nType);
						// At most one monster is placed. A random cell wins it on a 1 in col / 2
						// draw (1 in 4 for 8 columns), and a random cell in column 2 gets it for
						// certain if none exists yet.
						if (_lvInfo.mode == TargetMode.Challenge
								&& nMonsterInBoard == 0
								&& (MathUtils.random(1, col / 2) == 2 || k == 2)) {
							nMonsterInBoard++;
							typeNumber = Square.typeToNumber(Type.monster1);
						}
					}
					_squares[k][j] = new Square(Square.numToType(typeNumber));
					_squares[k][j].assignCellType(Integer.parseInt(""
							+ (_lvInfo.matrix[j][k].charAt(2))));
					// Level 5 is left out of the target count.
					if (_squares[k][j].cellTypeLevel > 0) {
						if (_squares[k][j].cellTypeLevel != 5) {
							lvInfo.nTargetCellType += _squares[k][j].cellTypeLevel;
						}
					}
					if (_lvInfo.matrix[j][k].charAt(3) != '0') {
						_squares[k][j]
								.assignUpperType(Integer.parseInt(""
										+ (_lvInfo.matrix[j][k].charAt(3))));
					}
				}
			}
			// solutions returns a non-empty match whenever any swap matches, whether or not its
			// random early return fires.
			if (check().isEmpty() && !solutions().isEmpty())
				bInvalid = false;
		}
		// Copied only after an accepted layout, so rejected attempts never reach this field.
		nCellTypeInBoard = lvInfo.nTargetCellType;
	}

    /**
     * Returns null outside the board, while the other accessors index the array directly.
     */
    public Square getSquare(int x, int y)
    {
    	if (x < 0 || x >= col || y < 0 || y >= row)
            return null;
        return _squares[x][y];
    }

    /**
     * Returns the live array, so writes through it change this board.
     */
    public Square[][] getSquares()
    {
        return _squares;
    }

    /**
     * Needs both squares to be selectable and a Manhattan distance of exactly 1. (2,3) and (3,3)
     * give 1 and pass; (2,3) and (3,4) give 2 and fail.
     */
    public boolean isCanSwap(Coord c1, Coord c2)
    {
        Square s1, s2;
        s1 = _squares[c1.x][c1.y];
        s2 = _squares[c2.x][c2.y];

        return s1.isCanSelect() && s2.isCanSelect() && (Math.abs(c1.x-c2.x)+Math.abs(c1.y-c2.y)==1);
    }

    public boolean isInBoard(int x,int y)
    {
        return !(x < 0 || x >= col || y < 0 || y >= row);
    }
    
    public boolean isMonster(int x,int y)
    {
        if(_squares[x][y].equals(Type.monster1))
            return true;
        
        return false;
    }

    /**
     * True for a locker or for any square with ice left.
     */
    public boolean isNeighborType(int x, int y) //check neighbor use only
    {
        if ( _squares[x][y].equals(Type.locker)
             || _squares[x][y].nIceLevel>0
             )
            return true;
        
        return false;
    }

    /**
     * True while any special icon, or any square with nLevel above 1, remains.
     */
    public boolean isRemainEffect(){
        int nLevel;
        for(int x=0;x<col;x++)
           for(int y=0;y<row;y++){
               nLevel = _squares[x][y].nLevel;
               if(_squares[x][y].equals(Type.icon_special)) //must check special before level
                  return true;
               if(nLevel>1){
                  return true;
               }
           }
        return false;
    }

    /**
     * Draws up to 80 random cells and returns the first basic-type one, or null if all 80 miss;
     * the same Coord is reused between draws.
     */
    public Coord randomToMonsterEffect()
    {
        Coord randPos = new Coord();
        int tries=0;
        do
        {
            randPos.x = MathUtils.random(0,col - 1);
            randPos.y = MathUtils.random(0,row - 1);
            if (isNormalCell(_squares[randPos.x][randPos.y].getType()))
                return randPos;
            tries++;
        } while (tries < 80);

        return null;
    }

    /**
     * Has no try limit: it loops until it finds a basic-type, level-1 square that is not a block
     * and not yet flagged, so such a square must exist. Flagging the square keeps later calls from
     * picking it again.
     */
    public Coord randomToSpecialEffect()
    {
        Coord randPos = new Coord();
        do
        {
            randPos.x = MathUtils.random(0,col - 1);
            randPos.y = MathUtils.random(0,row-1);

            if (isNormalCell(_squares[randPos.x][randPos.y].getType())
                && _squares[randPos.x][randPos.y].nLevel == 1
                && !_squares[randPos.x][randPos.y].isBlock
                && !_squares[randPos.x][randPos.y].isRandomSpecial){


                _squares[randPos.x][randPos.y].isRandomSpecial=true;
                return randPos;
            }
        }while(true);
    }

    /**
     * Tries every up and left swap on a copy. Each hit replaces m with the two swapped cells plus
     * the new cells of the first match, and is returned at once with chance 1 in 4. Otherwise the
     * scan continues and the last hit is returned, so the result is empty only when no swap
     * matches.
     */
    public Match solutions()
    {
        Board b=new Board(this);
        Match m = new Match();
        for (int i = 0; i < col; i++)
            for (int j = 0; j < row; j++)
            {
                Coord start = new Coord(i, j);
                if (_squares[i][j].isCanSelect())
                {
                    // swap up
                    if (j > 0 && _squares[i][j - 1].isCanSelect())
                    {
                        b.swap(i, j, i, j - 1);
                        List<Match> multimatch = b.check(start, new Coord(i, j - 1));
                        if (!multimatch.isEmpty())
                        {
                            m.clear();
                            m.add(start);
                            m.add(new Coord(i, j - 1));
                            for (Coord c : multimatch.get(0))
                            {
                                if (!m.isMatched(c))
                                    m.add(c);
                            }
                            if(MathUtils.random(1, 4)==1)
                              return m;
                        }
                        // Undoes the trial swap so later tests start from this board's layout.
                        b.swap(i, j, i, j - 1);
                    }

                    // swap left
                    if (i > 0 && _squares[i - 1][j].isCanSelect())
                    {
                        b.swap(i, j, i - 1, j);
                        List<Match> multimatch = b.check(start, new Coord(i - 1, j));
                        if (!multimatch.isEmpty())
                        {
                            m.clear();
                            m.add(start);
                            m.add(new Coord(i - 1, j));
                            for (Coord c : multimatch.get(0))
                            {
                                if (!m.isMatched(c))
                                    m.add(c);
                            }
                            if(MathUtils.random(1, 4)==1)
                              return m;
                        }
                        b.swap(i, j, i - 1, j);
                    }
                }
            }
        return m;
    }

    public void swap(int x1,int y1,int x2,int y2)
    {
        _squares[x1][y1].swap(_squares[x2][y2]);
    }

    /**
     * The swap runs on a copy, so the caller sees what a move would match without changing this
     * board.
     */
    public MultipleMatch trySwap(Coord c1, Coord c2)
    {
        Board copy=new Board(this);

        copy.swap(c1.x, c1.y, c2.x, c2.y);
        return copy.check(c1,c2);
    }

    //Copy constructor
    public Board(Board b)
    {

        // The grid is allocated at 8x8 before row and col are copied from b, and each square is
        // duplicated through the Square copy constructor.
        col=8;
        row=8;
        nFallFromRow=0;
        _squares = new Square[col][row];
        for (int i = 0; i < col; i++)
            for (int j = 0; j < row; j++)
            {
                _squares[i][j] = new Square(b._squares[i][j]);

            }

        this.row=b.row;
        this.col=b.col;
        _lvInfo=b._lvInfo;
        nFallFromRow=b.nFallFromRow;
        nMonsterInBoard=b.nMonsterInBoard;
        lstCollectType=b.lstCollectType;
        // The block map is shared with b rather than copied, so buildBlockSquare on either board
        // rewrites it for both.
        _blockSquares = b._blockSquares;
        nCellTypeInBoard=b.nCellTypeInBoard;
        nCollectStar=b.nCollectStar;
    }

    /**
     * Swapping a special icon with a normal-type square, or two squares that both have nLevel 2 or
     * more, returns the two cells as one match without scanning. Example: icon_special swapped
     * with Type3 gives the single match [start, end]. Any other swap falls through to the full
     * check.
     */
    public MultipleMatch check (Coord start,Coord end)
    {
        if ((_squares[start.x][start.y].equals(Type.icon_special) &&  _lstNormalType.contains(_squares[end.x][end.y].getType()))
    		|| (_squares[end.x][end.y].equals(Type.icon_special) &&  _lstNormalType.contains(_squares[start.x][start.y].getType()))
    		|| (_squares[start.x][start.y].nLevel >= 2 && _squares[end.x][end.y].nLevel >= 2))
        {
            MultipleMatch multimatch = new MultipleMatch();
            Match list = new Match();
            list.add(start);
            list.add(end);
            multimatch.add(list);
            return multimatch;
        }
        return check();
    }
}
