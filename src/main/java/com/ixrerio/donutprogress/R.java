package com.ixrerio.donutprogress;

public final class R {

	public static final class attr {
		public static final int donut_background_color = 2130772267;
		public static final int donut_finished_color = 2130772259;
		public static final int donut_finished_stroke_width = 2130772260;
		public static final int donut_inner_bottom_text = 2130772268;
		public static final int donut_inner_bottom_text_color = 2130772270;
		public static final int donut_inner_bottom_text_size = 2130772269;
		public static final int donut_max = 2130772257;
		public static final int donut_prefix = 2130772275;
		public static final int donut_progress = 2130772256;
		public static final int donut_start_angle = 2130772274;
		public static final int donut_suffix = 2130772276;
		public static final int donut_text = 2130772266;
		public static final int donut_text_color = 2130772263;
		public static final int donut_text_size = 2130772262;
		public static final int donut_unfinished_color = 2130772258;
		public static final int donut_unfinished_stroke_width = 2130772261;
	}

	public static final class styleable {
		public static final int DonutProgress_donut_background_color = 11;
		public static final int DonutProgress_donut_finished_color = 3;
		public static final int DonutProgress_donut_finished_stroke_width = 4;
		public static final int DonutProgress_donut_inner_bottom_text = 12;
		public static final int DonutProgress_donut_inner_bottom_text_color = 14;
		public static final int DonutProgress_donut_inner_bottom_text_size = 13;
		public static final int DonutProgress_donut_max = 1;
		public static final int DonutProgress_donut_prefix = 19;
		public static final int DonutProgress_donut_progress = 0;
		public static final int DonutProgress_donut_start_angle = 18;
		public static final int DonutProgress_donut_suffix = 20;
		public static final int DonutProgress_donut_text = 10;
		public static final int DonutProgress_donut_text_color = 7;
		public static final int DonutProgress_donut_text_size = 6;
		public static final int DonutProgress_donut_unfinished_color = 2;
		public static final int DonutProgress_donut_unfinished_stroke_width = 5;
		public static final int[] DonutProgress = {2130772256, 2130772257,
				2130772258, 2130772259, 2130772260, 2130772261, 2130772262,
				2130772263, 2130772264, 2130772265, 2130772266, 2130772267,
				2130772268, 2130772269, 2130772270, 2130772271, 2130772272,
				2130772273, 2130772274, 2130772275, 2130772276};
	}

}
