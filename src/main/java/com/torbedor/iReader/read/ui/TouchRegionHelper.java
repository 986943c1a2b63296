/*
 * Splits a width by height area into 2, 4 or 9 regions, depending on the LayoutMode, and reports
 * which region a touch point falls in. All splits use integer division.
 */
package com.torbedor.iReader.read.ui;

public class TouchRegionHelper {
	public enum LayoutMode {
		Two_LR,
		Two_TB,
		Four,
		Nine;

		LayoutMode() {
		}
	}

	/**
	 * Unknow is returned when no branch matches a point.
	 */
	public enum Region2 {
		Unknow,
		
		//3*3模式
	    /**
	     * 123
	     * 456  
	     * 789
	     */
	    Nine_One,    //1
		Nine_Two,    //2
		Nine_Three,   //3
		Nine_Four,   //4
		Nine_Five,   //5
		Nine_Six,   //6
		Nine_Seven,   //7
		Nine_Eight,   //8
		Nine_Nine,   //9

		//2*2 模式
		Four_One,    // 左上
		Four_Two,    // 右上
		Four_Three,   // 左下
		Four_Four,   // 右下
		
		//左右触摸模式
		Two_LR_One,  //左
		Two_LR_Two,  //右
		
		//上下触摸模式
		Two_TB_One,  //上
		Two_TB_Two;  //下

		Region2() {
		}
	}


	/**
	 * 按布局模式切割区域, 返回触摸点所在的区域
	 */
	public static Region2 getRegion(LayoutMode type, int width, int height, int x, int y) {
		Region2 position = Region2.Unknow;
		
		switch(type) {
		case Two_LR:
			// Points exactly on the midline count as the right half; for example, with width 1080,
			// x = 540 gives Two_LR_Two.
			if (x < width / 2) {    //左半边
				position = Region2.Two_LR_One;
			} else if (x >= width / 2) { // 右半边
				position = Region2.Two_LR_Two;
            }
			break;
		
		case Two_TB:
			if (y < height / 2) {    //上半边
				position = Region2.Two_TB_One;
			} else if (y >= height / 2) {//下半边
				position =  Region2.Two_TB_Two;
            }
			break;
		
		case Four:		
			// The comparisons here are strict, so a point exactly on either midline, such as y ==
			// height / 2, stays Unknow.
			if (y < height / 2) {    //上半边的切分
				if ( x < width / 2) { //左
					position = Region2.Four_One;
				}else if (x > width / 2) {  //右
					position = Region2.Four_Two;
				}
			}else if (y > height / 2) {//下半边的切分
				if ( x < width / 2) { //左
					position = Region2.Four_Three;
				}else if (x > width / 2) {  //右
					position = Region2.Four_Four;
				}
			}
			break;
			
		case Nine:
			// With width 900 and height 1500: xCol = 300, xRow = 500, minRow = 600 and minCol =
			// 1000.
			int xCol = width / 3, xRow = height / 3;
			int minRow = width - xCol, minCol = height - xRow;
			// Corners are checked before edges. With the sizes above, (700, 100) is Nine_Three,
			// while x = 300 is not below xCol and so falls into a middle column.
			if (y < xRow && x > minRow) {
				position = Region2.Nine_Three;
			} else if (y < xRow && x < xCol) {// 左上角
				position = Region2.Nine_One;
			} else if (y > minCol && x > minRow) {
				position = Region2.Nine_Nine;
			} else if (y > minCol && x < xCol) {
				position = Region2.Nine_Seven;
			} else if (y < xRow) { // 上面中间
				position = Region2.Nine_Two;
			} else if (y > minCol) {// 下面
				position = Region2.Nine_Eight;
			} else if (x < xCol) {  //左面中间
				position = Region2.Nine_Four;
			}else if (x > minRow) {  //右面中间
				position = Region2.Nine_Six;
			}else{
				// This covers the center cell, and also points lying exactly on a one-third
				// boundary that no strict comparison above matched.
				position = Region2.Nine_Five;
			}
			break;				
		}
		
		return position;
	}
}
