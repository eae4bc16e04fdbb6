/*
 * Describes a single puzzle level and loads it from an XML file named by mode and level number.
 * load parses the level's limits, star thresholds, collect targets and an 8x8 grid of cell codes.
 * If the level number read from the file is one of the tutorial levels, load then builds hint
 * groups of board cells, instruction lines and positions. TargetMode maps the level's mode name to
 * and from the integer codes 0 to 3. Every field is public and is read directly by other code
 * after load returns.
 */
package com.galravo.entity;

import com.galravo.utils.Utils;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;
import java.util.List;

public class LevelInfo {	
	/**
	 * The integer codes used by getValueInt and fromInteger follow declaration order: Action 0,
	 * Challenge 1, Puzzle 2, Arcade 3.
	 */
	public enum TargetMode {
		Action,
		Challenge,
		Puzzle,
		Arcade;

		@SuppressWarnings("incomplete-switch")
		public static int getValueInt(TargetMode mode) {
			switch (mode) {
			case Action:
				return 0;
			case Challenge:
				return 1;
			case Puzzle:
				return 2;
			case Arcade:
				return 3;
			}
			return 0;
		}
		
		/**
		 * This is the inverse of getValueInt; for example, fromInteger(2) gives Puzzle. Any value
		 * outside 0 to 3 returns null, so callers must check the result before using it.
		 */
		public static TargetMode fromInteger(int x) {
			switch(x) {
			case 0:
				return Action;
			case 1:
				return Challenge;
			case 2:
				return Puzzle;
			case 3:
				return Arcade;
			}
			return null;
		}
	}
	public TargetMode mode;
	public int level, nTime, nMove, nStar1, nStar2, nStar3, nTargetStar, nRemainStar, nCollectStar, nType;
	public int nTargetChain, nTargetCellType;

	public List<Square.Type> lstCollectType;
	public List<Integer> lstCollectTarget;

	/**
	 * load replaces each row with the result of splitting that row's text, so a row's length
	 * follows the number of commas in the file and is not held at 8.
	 */
	public String[][]matrix = new String[8][8];

	/**
	 * In every tutorial branch, load builds lstHelp, lstInstruction and lstPos with the same
	 * count, one entry per hint step, and nHelpIndex starts at 0. For any other level load leaves
	 * these three lists untouched, so on a reused instance they keep the previous tutorial's data
	 * while bDisplayHelp is false.
	 */
	public ArrayList<Coord> lstPos;
	public MultipleMatch lstHelp;
	public ArrayList<ArrayList<String>> lstInstruction;
	public boolean bDisplayHelp;
	public int nHelpIndex;

	public boolean bDirection;

	public float fFontRatio;
	
	/**
	 * The tutorial branches depend on the Level element read from the file, not on nLevel. A file
	 * whose Level text differs from its file name gets the hints of the number it contains.
	 */
	public void load(int nLevel, int nMode) {
		try {
			XmlReader xml = new XmlReader();
			// For example, load(5, 3) reads "levels/3_Level5.xml".
			XmlReader.Element root = xml.parse(Utils.readFile("levels/" + nMode + "_Level" + nLevel + ".xml"));
			level = Integer.parseInt(root.getChildByName("Level").getText());
			String strMode = root.getChildByName("Mode").getText();
			// valueOf needs the exact constant name, such as "Puzzle". Any other text throws
			// IllegalArgumentException, which the catch at the end swallows, and every field below
			// keeps its earlier value.
			mode = TargetMode.valueOf(strMode);
			nTime = Integer.parseInt(root.getChildByName("Time").getText());
			nMove = Integer.parseInt(root.getChildByName("Move").getText());
			nType = Integer.parseInt(root.getChildByName("Type").getText());
			nTime = Integer.parseInt(root.getChildByName("Time").getText());
			nStar1 = Integer.parseInt(root.getChildByName("Star1").getText());
			nStar2 = Integer.parseInt(root.getChildByName("Star2").getText());
			nStar3 = Integer.parseInt(root.getChildByName("Star3").getText());
			// Both the remaining and the target star counts start from the Star element, while the
			// collected count starts at 0.
			nRemainStar = nTargetStar = Integer.parseInt(root.getChildByName("Star").getText());
			nCollectStar = 0;

			String strCollectType = root.getChildByName("CollectType").getText();
			lstCollectType = new ArrayList<Square.Type>();
			// split(",") already drops trailing empty pieces, so the isEmpty check skips inner
			// ones, as in the middle piece of "A,,B". A name that is not a Square.Type constant
			// throws and ends the load.
			if(!"".equals(strCollectType) && strCollectType != null) {
				String []arr = strCollectType.split(",");
				for(String str : arr) {
					if(str.isEmpty())
						continue;
					lstCollectType.add(Square.Type.valueOf(str));
				}
			}

			String strCollectTarget = root.getChildByName("CollectTarget").getText();
			lstCollectTarget = new ArrayList<Integer>();
			// Parsed the same way as CollectType. A piece that is not an integer throws
			// NumberFormatException, which ends the load.
			if(!"".equals(strCollectTarget) && strCollectTarget != null) {
				String []arr = strCollectTarget.split(",");
				for(String str : arr) {
					if(str.isEmpty())
						continue;
					lstCollectTarget.add(Integer.parseInt(str));
				}				
			}


			nTargetCellType = 0;

			// Reads the elements Row0 to Row7. If one is missing, getChildByName returns null and
			// the next line throws. The limit of -1 keeps trailing empty strings, so "1,2," yields
			// three cells with an empty last cell, where a plain split would drop that cell.
			for(int i = 0; i < 8; ++i) {
				XmlReader.Element element = root.getChildByName("Row" + i);
				String value = element.getText();
				matrix[i] = value.split(",", -1);
			}

			// Hints and their direction flag are off by default; only the tutorial levels below
			// turn them on.
			nHelpIndex = 0;
			bDisplayHelp = false;
			bDirection = false;

			// Each Match holds board cells given as Coord(x, y) within the 8x8 grid. The lstPos
			// entries use a much larger range, such as 100 and 110, so they are not board cells.
			if(level == 1) {
				bDisplayHelp = true;
				lstHelp = new MultipleMatch();

				Match hint1 = new Match();
				hint1.add(new Coord(2, 2));
				hint1.add(new Coord(3, 2));
				hint1.add(new Coord(2, 3));
				hint1.add(new Coord(2, 4));
				lstHelp.add(hint1);

				Match hint2 = new Match();
				hint2.add(new Coord(4, 5));
				hint2.add(new Coord(4, 6));
				hint2.add(new Coord(5, 6));
				hint2.add(new Coord(6, 6));
				lstHelp.add(hint2);

				lstInstruction = new ArrayList<ArrayList<String>>();

				ArrayList<String> ins1 = new ArrayList<String>();
				ins1.add("Swap the jewels to match 3 in a LINE");
				ins1.add("to destroy them");
				lstInstruction.add(ins1);

				ArrayList<String> ins2 = new ArrayList<String>();
				ins2.add("Swap the jewels to match 3 in a LINE");
				ins2.add("to destroy them");
				lstInstruction.add(ins2);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 110));
				lstPos.add(new Coord(120, 330));

			} else if (level == 2) {
				bDisplayHelp = true;
				lstHelp = new MultipleMatch();

				Match hint1 = new Match();
				hint1.add(new Coord(3, 1));
				hint1.add(new Coord(3, 2));
				hint1.add(new Coord(1, 2));
				hint1.add(new Coord(2, 2));
				hint1.add(new Coord(3, 3));
				hint1.add(new Coord(3, 4));
				lstHelp.add(hint1);

				Match hint2 = new Match();
				hint2.add(new Coord(4, 3));
				hint2.add(new Coord(5, 3));
				hint2.add(new Coord(4, 1));
				hint2.add(new Coord(4, 2));
				hint2.add(new Coord(4, 4));

				lstHelp.add(hint2);

				Match hint3 = new Match();
				hint3.add(new Coord(3, 4));
				hint3.add(new Coord(4, 4));
				lstHelp.add(hint3);

				lstInstruction = new ArrayList<ArrayList<String>>();

				ArrayList<String> l_inst = new ArrayList<String>();
				l_inst.add("Swap to make an L or T shaped match");
				l_inst.add("to create a Boom Jewel");
				lstInstruction.add(l_inst);

				ArrayList<String> o_inst = new ArrayList<String>();
				o_inst.add("Swap to make a match 4 in a LINE");
				o_inst.add("to create a Thunder Jewel");
				lstInstruction.add(o_inst);

				ArrayList<String> o_l_inst = new ArrayList<String>();
				o_l_inst.add("Swap the Thunder with Boom Jewel");
				o_l_inst.add("to make Powerful Blast");
				lstInstruction.add(o_l_inst);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 50));
				lstPos.add(new Coord(150, 50));
				lstPos.add(new Coord(110, 270));
			} else if (level == 3) {
				bDisplayHelp = true;
				lstHelp = new MultipleMatch();

				Match hint1 = new Match();
				hint1.add(new Coord(1, 3));
				hint1.add(new Coord(2, 3));
				hint1.add(new Coord(2, 1));
				hint1.add(new Coord(2, 2));
				hint1.add(new Coord(2, 4));
				hint1.add(new Coord(2, 5));
				lstHelp.add(hint1);

				Match hint2 = new Match();
				hint2.add(new Coord(2, 5));
				hint2.add(new Coord(3, 5));
				lstHelp.add(hint2);

				lstInstruction = new ArrayList<ArrayList<String>>();

				ArrayList<String> s_inst = new ArrayList<String>();
				s_inst.add("Swap to make a match 5 in a LINE ");
				s_inst.add("to create a Super Jewel");
				lstInstruction.add(s_inst);

				ArrayList<String> c_inst = new ArrayList<String>();
				c_inst.add("Swap the Super Jewel with Any Jewel ");
				c_inst.add("to destroy All Jewels of that COLOR");
				lstInstruction.add(c_inst);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 50));
				lstPos.add(new Coord(120, 330));
			} else if (level == 4) {
				bDisplayHelp = true;
				lstHelp = new MultipleMatch();

				Match hint1 = new Match();
				hint1.add(new Coord(1, 3));
				hint1.add(new Coord(2, 3));
				hint1.add(new Coord(2, 1));
				hint1.add(new Coord(2, 2));
				hint1.add(new Coord(2, 4));
				hint1.add(new Coord(2, 5));
				lstHelp.add(hint1);

				Match hint2 = new Match();
				hint2.add(new Coord(3, 4));
				hint2.add(new Coord(4, 4));
				hint2.add(new Coord(3, 2));
				hint2.add(new Coord(3, 3));
				hint2.add(new Coord(3, 5));
				lstHelp.add(hint2);

				Match hint3 = new Match();
				hint3.add(new Coord(2, 5));
				hint3.add(new Coord(3, 5));
				lstHelp.add(hint3);

				lstInstruction = new ArrayList<ArrayList<String>>();

				ArrayList<String> s_inst = new ArrayList<String>();
				s_inst.add("Swap to make a match 5 in a LINE ");
				s_inst.add("to create a Super Jewel");
				lstInstruction.add(s_inst);

				ArrayList<String> t_inst = new ArrayList<String>();
				t_inst.add("Swap to make a match 4 in a LINE");
				t_inst.add("to create a Thunder Jewel");
				lstInstruction.add(t_inst);

				ArrayList<String> s_t_inst = new ArrayList<String>();
				s_t_inst.add("Swap the Super with Thunder Jewel");
				s_t_inst.add("to make a SURPRISE blast");
				lstInstruction.add(s_t_inst);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 50));
				lstPos.add(new Coord(110, 70));
				lstPos.add(new Coord(120, 330));
			} else if (level == 5) {
				bDisplayHelp = true;
				lstHelp = new MultipleMatch();

				Match hint1 = new Match();
				hint1.add(new Coord(1, 2));
				hint1.add(new Coord(1, 3));
				hint1.add(new Coord(2, 3));
				hint1.add(new Coord(3, 3));
				lstHelp.add(hint1);

				lstInstruction = new ArrayList<ArrayList<String>>();
				ArrayList<String> l_inst = new ArrayList<String>();
				l_inst.add("Match the jewels to destroy the chain.");
				lstInstruction.add(l_inst);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 50));
			}  else if (level == 6) {
				bDisplayHelp = true;
				lstHelp = new MultipleMatch();

				Match hint1 = new Match();
				hint1.add(new Coord(5, 0));
				hint1.add(new Coord(6, 0));
				hint1.add(new Coord(5, 1));
				hint1.add(new Coord(5, 2));
				lstHelp.add(hint1);

				lstInstruction = new ArrayList<ArrayList<String>>();
				ArrayList<String> l_inst = new ArrayList<String>();
				l_inst.add("Match the jewels");
				l_inst.add("to clear ice background.");
				lstInstruction.add(l_inst);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 400));
			} else if (level == 8) {
				bDisplayHelp = true;
				bDirection = true;
				lstHelp = new MultipleMatch();

				Match key = new Match();
				key.add(new Coord(2, 0));
				lstHelp.add(key);

				lstInstruction = new ArrayList<ArrayList<String>>();
				ArrayList<String> l_inst = new ArrayList<String>();
				l_inst.add("Bring down the key to bottom");
				l_inst.add("to collec it.");
				lstInstruction.add(l_inst);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 250));
			} else if (level == 9) {
				bDisplayHelp = true;
				bDirection = true;
				lstHelp = new MultipleMatch();

				Match key = new Match();
				key.add(new Coord(3, 3));
				lstHelp.add(key);

				lstInstruction = new ArrayList<ArrayList<String>>();
				ArrayList<String> l_inst = new ArrayList<String>();
				l_inst.add("Create Thunder Jewels or Boom Jewels");
				l_inst.add("and user it's power to kill monster.");
				lstInstruction.add(l_inst);

				lstPos = new ArrayList<Coord>();
				lstPos.add(new Coord(100, 50));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
