package com.view.seekbar;

public final class R {
    public static final class attr {
        public static final int centerX=0x7f010002;
        public static final int centerY=0x7f010003;
        /**  当前进度值
         */
        public static final int currentValue=0x7f01000a;
        public static final int maxSweepAngle=0x7f010006;
        /**  进度最大值
         */
        public static final int maxValue=0x7f010009;
        public static final int minValue=0x7f010008;
        /**  最大角度偏移量
         */
        public static final int offsetAngle=0x7f01000b;
        /**  触摸时，半径偏移量
         */
        public static final int offsetRadious=0x7f01000c;
        /**  半径
         */
        public static final int radious=0x7f010001;
        /**  原始图像
         */
        public static final int src=0x7f010000;
        public static final int startAngle=0x7f010004;
        public static final int sweepAngle=0x7f010005;
        public static final int touchWidth=0x7f010007;
        public static final int touchable=0x7f01000d;
    }
    public static final class drawable {
        public static final int example_background=0x7f020008;
        public static final int example_on=0x7f020009;
        public static final int example_on_sel=0x7f02000a;
        public static final int ic_launcher=0x7f02000c;
        public static final int university_logo=0x7f020029;
    }
    public static final class id {
        public static final int clipSector=0x7f090028;
        public static final int clipSector1=0x7f090029;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
    public static final class styleable {
        public static final int[] ClipSector={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
        /**  原始图像
         */
        public static final int ClipSector_src = 0;
        /**  半径
         */
        public static final int ClipSector_radious = 1;
        public static final int ClipSector_centerX = 2;
        public static final int ClipSector_centerY = 3;
        public static final int ClipSector_startAngle = 4;
        public static final int ClipSector_sweepAngle = 5;
        public static final int ClipSector_maxSweepAngle = 6;
        public static final int ClipSector_touchWidth = 7;
        public static final int ClipSector_minValue = 8;
        /**  进度最大值
         */
        public static final int ClipSector_maxValue = 9;
        /**  当前进度值
         */
        public static final int ClipSector_currentValue = 10;
        /**  最大角度偏移量
         */
        public static final int ClipSector_offsetAngle = 11;
        /**  触摸时，半径偏移量
         */
        public static final int ClipSector_offsetRadious = 12;
        public static final int ClipSector_touchable = 13;
    };
}
