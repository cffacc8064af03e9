package com.drararix.x3dgame;

public final class R {

    public static final class layout {
        public static final int x3dgame_waiting_dialog = 2131296357;
        public static final int x3dgame_webview = 2131296358;
    }

    public static final class id {
        public static final int webview = 2131165619;
        public static final int x3dgame_waiting_dialog_layout = 2131165624;
        public static final int x3dgame_waiting_img = 2131165625;
    }

    public static final class drawable {
        public static final int x3dgame_waiting_1 = 2131099923;
    }

    public static final class anim {
        public static final int x3dgame_waiting_anim = 2130771986;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492869;
        public static final int AppTheme = 2131492870;
        public static final int x3dgame_waiting_dialog = 2131493240;
    }
}
