package com.drararix.x3dgame;

public final class R {

    public static final class layout {
        public static final int x3dgame_waiting_dialog = 0x7f090065;
        public static final int x3dgame_webview = 0x7f090066;
    }

    public static final class id {
        public static final int webview = 0x7f0701b3;
        public static final int x3dgame_waiting_dialog_layout = 0x7f0701b8;
        public static final int x3dgame_waiting_img = 0x7f0701b9;
    }

    public static final class drawable {
        public static final int x3dgame_waiting_1 = 0x7f060113;
    }

    public static final class anim {
        public static final int x3dgame_waiting_anim = 0x7f010012;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0c0005;
        public static final int AppTheme = 0x7f0c0006;
        public static final int x3dgame_waiting_dialog = 0x7f0c0178;
    }
}
