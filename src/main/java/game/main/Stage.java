/*
 * Builds one stage from a stage number and a weather type. It picks background bitmaps and an
 * animated map sprite, adds optional rain or snow particles, and fills a table of horizontal
 * segments per row, then links each segment to the segments it overlaps in the rows next to it.
 * The check methods compare a Player with those segments and return an action code: 4 when the
 * player's predicted x is left of the segment, 3 when it is right of it, 2 or 1 when the segment's
 * row index is above or below the player's lane, and 0 otherwise. The draw methods run each frame
 * from GameView's camera state, and the static world sizes and mapOffsetY are shared by every
 * Stage instance.
 */
package game.main;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Vector;

import game.anim.Sprite;
import game.engine.Graphics;

public class Stage
{
	/**
	 * Index 0 is a far layer that stays null for groups 2 and 3, index 1 is a nearer layer, and
	 * index 2 is the map sheet that also feeds the animation sprite.
	 */
	Bitmap[] layers;
	Sprite animation;
	/**
	 * The stage number is 1 to 25 for every named layout; subStage is its place, 0 to 4, inside a
	 * group of five and serves as the animation frame.
	 */
	byte stage;
	byte subStage;
	/**
	 * World size in the same units as GameView.cameraX and screenWidth; drawLayers divides by
	 * worldWidth - screenWidth and worldHeight - screenHeight, so the world must stay larger than
	 * the screen in both directions.
	 */
	public static int worldWidth  = 1280;
	public static int worldHeight = 1000;
	public static byte rowHeight = 80;
	/**
	 * Shared by all instances and overwritten by each constructor, so the stage built last decides
	 * it: 460 for stages 1 to 10, 400 for stages 11 to 20 and 480 for stages 21 to 25.
	 */
	public static short mapOffsetY = 400;
	/**
	 * The outer index is the lane, and each inner array holds that row's one or two segments in
	 * increasing order of their first argument.
	 */
	public Segment[][] zones;
	/**
	 * Built only for weather types 2 and 3; other types leave it null, and drawWeather only reads
	 * it for those two types.
	 */
	Flake[] particles;
	byte weatherType;
	
	
	/**
	 * A stageNum of 0 asks for a random stage. A weatherType of 1 swaps the far background image,
	 * 2 adds rain and 3 adds snow, and drawWeather gives each of the types 1 to 3 its own screen
	 * tint.
	 */
	public Stage(byte stageNum, byte weatherType)
	{
		layers = null;
		if (stageNum == 0)
			stageNum = (byte) (Math.random() * 25 + 1);
		stage = stageNum;
		this.weatherType = weatherType;
		if (this.weatherType == 2){
			Bitmap[] showers = {Graphics.loadBitmap(GameView.imageDir + "yudi_0" + GameView.imageExt),
				Graphics.loadBitmap(GameView.imageDir + "yudi_1" + GameView.imageExt)};
			// Forty drops alternate between the two images. They start at x from 120 to
			// screenWidth + 119 and y from -399 to 0, so they begin above the top edge at
			// staggered heights, and their speeds run from 16 to 20.
			particles = new Flake[40];
			for (byte p = 0; p < particles.length; ++p)
			{
				particles[p] = new Flake((int)(Math.random() * GameView.screenWidth + 120),  
						-(int)(Math.random()*400), 
						showers[p % 2]);
				particles[p].speed = (int)(Math.random()*5 + 16);
			}
		} else if (this.weatherType == 3)
		{
			Bitmap[] snows = {Graphics.loadBitmap(GameView.imageDir + "xuehua_0" + GameView.imageExt),
					Graphics.loadBitmap(GameView.imageDir + "xuehua_1" + GameView.imageExt)};
			// Snow uses the same layout shifted to start at x 50, with speeds from 0 to 19, so
			// some flakes start with speed 0.
			particles = new Flake[40];
			for (byte p = 0; p < particles.length; ++p)
			{
				particles[p] = new Flake((int)(Math.random() * GameView.screenWidth + 50),  
						-(int)(Math.random()*400), 
						snows[p % 2]);
				particles[p].speed = (int)(Math.random()*20);
			}
		}
		// This is the default before the switch below: stages 6 to 10 set 460 again there, and
		// stages 21 to 25 replace it with 480.
		if (this.stage < 11)
			mapOffsetY = 460;
		else
			mapOffsetY = 400;

		// stageNum is reused as the group index. For stage 13, (13 - 1) / 5 = 2 and subStage = 12
		// % 5 = 2, so the files for group 2 are loaded and frame 2 is drawn.
		stageNum = (byte) ((stage - 1) / 5);
		subStage = (byte) ((stage - 1) % 5);
		layers = new Bitmap[3];
		// Groups 2 and 3, which are stages 11 to 20, get no far layer; drawLayers allows for this
		// by checking for null.
		if (stageNum != 2 && stageNum != 3) {
			if (weatherType == 1){
				layers[0] = Graphics.loadBitmap("map/stage" + stageNum + "3.jpg");
			} else {
				layers[0] = Graphics.loadBitmap("map/stage" + stageNum + "1.jpg");
			}
		}
		layers[1] = Graphics.loadBitmap("map/stage" + stageNum + "2" + GameView.imageExt);
		layers[2] = Graphics.loadBitmap("map/map" + stageNum + GameView.imageExt);
		// The sprite draws from the map sheet just loaded, so layers[2] has to be set before this
		// line.
		animation = new Sprite("map/map" + stageNum + ".act", new Bitmap[]{layers[2]});
		// Each case fills zones with one row per lane, and the third Segment argument always
		// equals the row index, which the check methods compare with player.lane. The default case
		// only runs for stage values outside 1 to 25.
		switch (stage)
		{
		default:
			zones = new Segment[5][];
			zones[0] = new Segment[2];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(426, 560, (byte)0);
			zones[0][1] = new Segment(725, 876, (byte)0);
			zones[1][0] = new Segment(399, 911, (byte)1);
			zones[2][0] = new Segment(412, 725, (byte)2);
			zones[3][0] = new Segment(330, 983, (byte)3);
			zones[4][0] = new Segment(258, 1020, (byte)4);
			break;
		case 1:		
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(216, 976, (byte)0);
			zones[1][0] = new Segment(248, 754, (byte)1);
			zones[1][1] = new Segment(810, 962, (byte)1);
			zones[2][0] = new Segment(172, 933, (byte)2);
			zones[3][0] = new Segment(278, 1029, (byte)3);		
			
			break;
		case 2:
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];

			zones[0][0] = new Segment(197, 954, (byte)0);
			zones[1][0] = new Segment(273, 577, (byte)1);
			zones[1][1] = new Segment(654, 962, (byte)1);
			zones[2][0] = new Segment(242, 999, (byte)2);
			zones[3][0] = new Segment(281, 930, (byte)3);
			break;
		case 3:
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];

			zones[0][0] = new Segment(389, 906, (byte)0);
			zones[1][0] = new Segment(254, 1021, (byte)1);
			zones[2][0] = new Segment(472, 789, (byte)2);
			zones[3][0] = new Segment(314, 965, (byte)3);
			break;
		case 4:
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];

			zones[0][0] = new Segment(313, 955, (byte)0);
			zones[1][0] = new Segment(367, 870, (byte)1);
			zones[2][0] = new Segment(513, 1017, (byte)2);
			zones[3][0] = new Segment(265, 909, (byte)3);
			break;
		case 5:
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];

			zones[0][0] = new Segment(494, 801, (byte)0);
			zones[1][0] = new Segment(395, 900, (byte)1);
			zones[2][0] = new Segment(329, 967, (byte)2);
			zones[3][0] = new Segment(260, 1010, (byte)3);
			break;
		case 6:
			mapOffsetY = 460;
			zones = new Segment[4][];
			zones[0] = new Segment[2];
			zones[1] = new Segment[1];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(263, 438, (byte)0);
			zones[0][1] = new Segment(538, 1033, (byte)0);
			zones[1][0] = new Segment(227, 946, (byte)1);
			zones[2][0] = new Segment(266, 765, (byte)2);
			zones[2][1] = new Segment(846, 1046, (byte)2);
			zones[3][0] = new Segment(222, 1031, (byte)3);
			break;
		case 7:
			mapOffsetY = 460;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(357, 888, (byte)0);
			zones[1][0] = new Segment(290, 498, (byte)1);
			zones[1][1] = new Segment(640, 927, (byte)1);
			zones[2][0] = new Segment(219, 1040, (byte)2);
			zones[3][0] = new Segment(268, 997, (byte)3);
			break;
		case 8:
			mapOffsetY = 460;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(255, 1025, (byte)0);
			zones[1][0] = new Segment(301, 979, (byte)1);
			zones[2][0] = new Segment(324, 956, (byte)2);
			zones[3][0] = new Segment(395, 885, (byte)3);
			break;
		case 9:
			mapOffsetY = 460;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(244, 1014, (byte)0);
			zones[1][0] = new Segment(362, 890, (byte)1);
			zones[2][0] = new Segment(320, 520, (byte)2);
			zones[2][1] = new Segment(610, 959, (byte)2);		
			zones[3][0] = new Segment(268, 999, (byte)3);
			break;
		case 10:
			mapOffsetY = 460;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(490, 790, (byte)0);
			zones[1][0] = new Segment(338, 683, (byte)1);
			zones[1][1] = new Segment(792, 991, (byte)1);
			zones[2][0] = new Segment(252, 455, (byte)2);
			zones[2][1] = new Segment(549, 1036, (byte)2);
			zones[3][0] = new Segment(387, 902, (byte)3);
			break;
		// Stages 11 to 20 all have five rows, like the default layout; stages 1 to 10 and 21 to 25
		// have four.
		case 11:	
			zones = new Segment[5][];
			zones[0] = new Segment[2];
			zones[1] = new Segment[1];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			zones[4] = new Segment[2];
			
			zones[0][0] = new Segment(260, 622, (byte)0);
			zones[0][1] = new Segment(710, 866, (byte)0);
			zones[1][0] = new Segment(456, 736, (byte)1);
			zones[2][0] = new Segment(279, 432, (byte)2);
			zones[2][1] = new Segment(512, 1035, (byte)2);
			zones[3][0] = new Segment(385, 854, (byte)3);
			zones[4][0] = new Segment(285, 648, (byte)4);
			zones[4][1] = new Segment(714, 866, (byte)4);
			break;
		case 12:
			zones = new Segment[5][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(487, 765, (byte)0);
			zones[1][0] = new Segment(286, 443, (byte)1);
			zones[1][1] = new Segment(499, 1016, (byte)1);
			zones[2][0] = new Segment(407, 872, (byte)2);
			zones[3][0] = new Segment(259, 1003, (byte)3);
			zones[4][0] = new Segment(500, 772, (byte)4);
			break;
		case 13:
			zones = new Segment[5][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[2];
			zones[3] = new Segment[2];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(452, 917, (byte)0);
			zones[1][0] = new Segment(373, 520, (byte)1);
			zones[1][1] = new Segment(654, 1008, (byte)1);
			zones[2][0] = new Segment(280, 794, (byte)2);
			zones[2][1] = new Segment(884, 1035, (byte)2);
			zones[3][0] = new Segment(423, 692, (byte)3);
			zones[3][1] = new Segment(765, 1034, (byte)3);
			zones[4][0] = new Segment(408, 870, (byte)4);
			break;
		case 14:
			zones = new Segment[5][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(265, 1002, (byte)0);
			zones[1][0] = new Segment(504, 773, (byte)1);
			zones[2][0] = new Segment(244, 757, (byte)2);
			zones[2][1] = new Segment(835, 983, (byte)2);
			zones[3][0] = new Segment(420, 881, (byte)3);
			zones[4][0] = new Segment(520, 787, (byte)4);
			break;
		case 15:
			zones = new Segment[5][];
			zones[0] = new Segment[2];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[2];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(258, 405, (byte)0);			
			zones[0][1] = new Segment(512, 1022, (byte)0);
			zones[1][0] = new Segment(327, 787, (byte)1);
			zones[2][0] = new Segment(426, 934, (byte)2);
			zones[3][0] = new Segment(233, 645, (byte)3);
			zones[3][1] = new Segment(765, 1022, (byte)3);
			zones[4][0] = new Segment(272, 946, (byte)4);
			break;
		case 16:
			zones = new Segment[5][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[2];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(510, 770, (byte)0);
			zones[1][0] = new Segment(314, 1002, (byte)1);
			zones[2][0] = new Segment(448, 859, (byte)2);
			zones[3][0] = new Segment(244, 748, (byte)3);
			zones[3][1] = new Segment(865, 1038, (byte)3);
			zones[4][0] = new Segment(289, 987, (byte)4);
			break;
		case 17:
			zones = new Segment[5][];
			zones[0] = new Segment[2];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];
			zones[4] = new Segment[2];
			
			zones[0][0] = new Segment(277, 735, (byte)0);
			zones[0][1] = new Segment(821, 965, (byte)0);
			zones[1][0] = new Segment(637, 903, (byte)1);
			zones[2][0] = new Segment(287, 980, (byte)2);
			zones[3][0] = new Segment(404, 866, (byte)3);
			zones[4][0] = new Segment(225, 577, (byte)4);
			zones[4][1] = new Segment(703, 1052, (byte)4);
			break;
		case 18:
			zones = new Segment[5][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(415, 875, (byte)0);
			zones[1][0] = new Segment(300, 996, (byte)1);
			zones[2][0] = new Segment(255, 516, (byte)2);
			zones[2][1] = new Segment(639, 1043, (byte)2);
			zones[3][0] = new Segment(295, 994, (byte)3);
			zones[4][0] = new Segment(407, 867, (byte)4);
			break;
		case 19:
			zones = new Segment[5][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[2];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(505, 769, (byte)0);
			zones[1][0] = new Segment(409, 877, (byte)1);
			zones[2][0] = new Segment(300, 997, (byte)2);
			zones[3][0] = new Segment(247, 567, (byte)3);
			zones[3][1] = new Segment(724, 1042, (byte)3);
			zones[4][0] = new Segment(408, 874, (byte)4);
			break;
		case 20:
			zones = new Segment[5][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			zones[4] = new Segment[1];
			
			zones[0][0] = new Segment(428, 836, (byte)0);
			zones[1][0] = new Segment(290, 987, (byte)1);
			zones[2][0] = new Segment(224, 564, (byte)2);
			zones[2][1] = new Segment(715, 1035, (byte)2);
			zones[3][0] = new Segment(390, 855, (byte)3);
			zones[4][0] = new Segment(294, 993, (byte)4);
			break;
		case 21:
			// Stages 21 to 25 set the shared offset to 480.
			mapOffsetY = 480;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(451, 812, (byte)0);
			zones[1][0] = new Segment(429, 726, (byte)1);
			zones[1][1] = new Segment(830, 1025, (byte)1);
			zones[2][0] = new Segment(240, 549, (byte)2);
			zones[2][1] = new Segment(678, 980, (byte)2);
			zones[3][0] = new Segment(344, 942, (byte)3);
			break;
		case 22:
			mapOffsetY = 480;
			zones = new Segment[4][];
			zones[0] = new Segment[2];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[2];
			
			zones[0][0] = new Segment(224, 525, (byte)0);
			zones[0][1] = new Segment(815, 1009, (byte)0);
			zones[1][0] = new Segment(385, 958, (byte)1);
			zones[2][0] = new Segment(444, 804, (byte)2);
			zones[3][0] = new Segment(377, 570, (byte)3);
			zones[3][1] = new Segment(675, 975, (byte)3);
			break;
		case 23:
			mapOffsetY = 480;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(324, 858, (byte)0);
			zones[1][0] = new Segment(453, 811, (byte)1);
			zones[2][0] = new Segment(270, 569, (byte)2);
			zones[2][1] = new Segment(716, 1014, (byte)2);
			zones[3][0] = new Segment(463, 815, (byte)3);
			break;
		case 24:
			mapOffsetY = 480;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[1];
			zones[2] = new Segment[1];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(453, 810, (byte)0);
			zones[1][0] = new Segment(266, 863, (byte)1);
			zones[2][0] = new Segment(442, 1038, (byte)2);
			zones[3][0] = new Segment(352, 949, (byte)3);
			break;
		case 25:
			mapOffsetY = 480;
			zones = new Segment[4][];
			zones[0] = new Segment[1];
			zones[1] = new Segment[2];
			zones[2] = new Segment[2];
			zones[3] = new Segment[1];
			
			zones[0][0] = new Segment(469, 825, (byte)0);
			zones[1][0] = new Segment(258, 451, (byte)1);
			zones[1][1] = new Segment(542, 844, (byte)1);
			zones[2][0] = new Segment(378, 682, (byte)2);
			zones[2][1] = new Segment(827, 1024, (byte)2);
			zones[3][0] = new Segment(338, 938, (byte)3);
			break;
		}
		// link each segment to the overlapping segments of the rows above and below
		Vector<Segment> list = new Vector<Segment>();
		for (byte s = 0; s < zones.length; ++s)
		{
			for (byte e = 0; e < zones[s].length; ++e)
			{
				// The one Vector is cleared for each segment so that no matches carry over. Its
				// contents are copied into a neighbors array of exactly the right size, which is
				// empty rather than null when nothing overlaps.
				list.clear();
				Segment edge = zones[s][e];
				// Row 0 has no row above it and the last row has none below, so these bounds
				// checks limit them to one side; matches from the row above are listed before
				// those from the row below.
				if (s - 1 >= 0)
				{
					for (byte oe = 0; oe < zones[s-1].length; ++oe)
					{
						if (edge.overlaps(zones[s-1][oe]))
							list.addElement(zones[s-1][oe]);
					}
				}
				if (s + 1 < zones.length)
				{
					for (byte oe = 0; oe < zones[s+1].length; ++oe)
					{
						if (edge.overlaps(zones[s+1][oe]))
							list.addElement(zones[s+1][oe]);
					}
				}
				edge.neighbors = new Segment[list.size()];
				for (byte oe = 0; oe < edge.neighbors.length; ++oe)
				{
					edge.neighbors[oe] = list.elementAt(oe);					
				}
			}
		}
	}
	
	/**
	 * Returns 0 when lane is already the player's lane. Otherwise it measures against the segment
	 * that findNearest picks from that lane: a segment with left 254 and right 1021 and a
	 * predicted x of 200 gives 4, and a predicted x of 1100 gives 3.
	 */
	public byte checkZone(Player player, byte lane)
	{
		byte action = 0;
		if (lane != player.lane)
		{
			Segment nearest = player.findNearest(zones[lane]);
			if (player.predictX() < nearest.left)
				action = 4;
			else if (player.predictX() > nearest.right)
				action = 3;
			else if (nearest.index > player.lane)
				action = 2;
			else if (nearest.index < player.lane)
				action = 1;
		}
		return action;
	}
	
	/**
	 * Picks the segment of lane that contains posX; when no segment contains it, the loop leaves
	 * nearest at the row's last segment.
	 */
	public byte checkZoneAt(Player player, byte lane, float posX)
	{
		byte action = 0;
		int i = 0;
		Segment nearest = zones[lane][i];
		for (; i < zones[lane].length; ++i)
		{
			nearest = zones[lane][i];
			if (posX >= nearest.left && posX <= nearest.right)
				break;
		}
		// The player is in this lane and already targets this segment, so only sideways moves are
		// returned. Within 18 of posX the result is 0; otherwise it is 4 when both the predicted
		// and the current x lie left of posX, 3 when both lie right of it, and 0 when they fall on
		// different sides.
		if (lane == player.lane && player.target == nearest)
		{
			if (Math.abs(posX - player.posX) < 18)
			{
				
			}
			else if (player.predictX() < posX)
			{
				if (player.posX < posX)
					action = 4;
			}
			else if (player.predictX() > posX)
			{
				if (player.posX > posX)
					action = 3;
			}
		}
		else
		{
			// Otherwise only the chosen segment is passed to findNearest, and the same edge and
			// row rules as in checkZone apply, so a target in the player's own lane can still
			// return 3 or 4.
			nearest = player.findNearest(new Segment[]{nearest});
			if (player.predictX() < nearest.left)
				action = 4;
			else if (player.predictX() > nearest.right)
				action = 3;
			else if (nearest.index > player.lane)
				action = 2;
			else if (nearest.index < player.lane)
				action = 1;
		}
		return action;
	}

	/**
	 * Works like checkZone but for one given segment: it returns 0 when that segment is already
	 * player.target, and otherwise applies the edge checks and then the row comparison.
	 */
	public byte checkZoneTo(Player player, Segment zone)
	{
		byte action = 0;
		if (zone != player.target)
		{
			Segment nearest = player.findNearest(new Segment[]{zone});
			if (player.predictX() < nearest.left)
				action = 4;
			else if (player.predictX() > nearest.right)
				action = 3;
			else if (nearest.index > player.lane)
				action = 2;
			else if (nearest.index < player.lane)
				action = 1;
		}
		return action;
	}
	
	/**
	 * Gives 4 for five-row layouts and 3 for four-row layouts.
	 */
	public int getLastIndex()
	{
		return zones.length - 1;
	}
	
	/**
	 * Parallax: the share of horizontal scroll, cameraX over worldWidth - screenWidth, moves layer
	 * 0 by up to 376 and layer 1 by up to 273, so a share of 0.5 gives 188 and 136.5.
	 */
	public void drawLayers(){
		float offx = GameView.cameraX / (worldWidth  - GameView.screenWidth)  * 376;
		float offy = GameView.cameraX / (worldWidth  - GameView.screenWidth)  * 273;
		// As cameraY grows, layer 0 moves down by up to 300, while layer 1 sits at worldHeight -
		// 200 at the top of the scroll and reaches worldHeight at the bottom.
		float offz = GameView.cameraY / (worldHeight - GameView.screenHeight) * 300;
		float offw = (1 - GameView.cameraY / (worldHeight - GameView.screenHeight)) * 200;
		if (layers[0] != null)
			Graphics.drawBitmapAligned(layers[0], offx, offz  , 20);
		Graphics.drawBitmapAligned(layers[1], offy, worldHeight - offw  , 36);
		// Frame subStage of the map sprite is drawn at x worldWidth / 2 and y worldHeight.
		animation.drawFrame(subStage, worldWidth / 2, worldHeight, (byte) 0);
		// The shared paint is left white for whatever draws next.
		GameView.paint.setColor(Color.WHITE);
	}
	
	/**
	 * Each weather type first fills the whole screen, plus 4 on every side, with its own color;
	 * rain then moves every particle with fall() and snow with sway(). Types other than 1 to 3
	 * draw nothing.
	 */
	public void drawWeather(){
		switch(weatherType)
		{
		case 1:
			Graphics.fillRectColor(0x22092F45, -4,-4,GameView.screenWidth+8,GameView.screenHeight+8,GameView.paint);
			break;
		case 2:
			Graphics.fillRectColor(0x201A92DE, -4,-4,GameView.screenWidth+8,GameView.screenHeight+8,GameView.paint);
			GameView.paint.setColor(Color.BLACK);
			for (byte p = 0; p < particles.length; ++p){
				particles[p].fall();
			}
			break;
		case 3:
			Graphics.fillRectColor(0x35FFFFFF, -4,-4,GameView.screenWidth+8,GameView.screenHeight+8,GameView.paint);
			GameView.paint.setColor(Color.BLACK);
			for (byte p = 0; p < particles.length; ++p){
				particles[p].sway();
			}
			break;
		}

	}
}
