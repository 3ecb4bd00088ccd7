package q.rorbin.verticaltablayout;

public final class R {
    public static final class attr {
        public static final int indicator_color = 2130968849;
        public static final int indicator_corners = 2130968850;
        public static final int indicator_gravity = 2130968851;
        public static final int indicator_width = 2130968852;
        public static final int tab_height = 2130969149;
        public static final int tab_margin = 2130969150;
        public static final int tab_mode = 2130969151;
    }
    public static final class color {
        public static final int colorAccent = 2131099715;
        public static final int colorPrimary = 2131099716;
        public static final int colorPrimaryDark = 2131099717;
    }
    public static final class drawable {
        public static final int man_01_none = 2131231238;
        public static final int man_01_pressed = 2131231239;
        public static final int man_02_none = 2131231240;
        public static final int man_02_pressed = 2131231241;
        public static final int man_03_none = 2131231242;
        public static final int man_03_pressed = 2131231243;
        public static final int man_04_none = 2131231244;
        public static final int man_04_pressed = 2131231245;
    }
    public static final class id {
        public static final int fill = 2131296468;
        public static final int fixed = 2131296471;
        public static final int left = 2131296642;
        public static final int right = 2131296862;
        public static final int scrollable = 2131296922;
    }
    public static final class layout {
        public static final int item_qtabview = 2131427576;
    }
    public static final class string {
        public static final int app_name = 2131755040;
    }
    public static final class styleable {
        public static final int[] VerticalTabLayout = {0x7f040111, 0x7f040112, 0x7f040113, 0x7f040114, 0x7f04023d, 0x7f04023e, 0x7f04023f};
        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 1;
        public static final int VerticalTabLayout_indicator_gravity = 2;
        public static final int VerticalTabLayout_indicator_width = 3;
        public static final int VerticalTabLayout_tab_height = 4;
        public static final int VerticalTabLayout_tab_margin = 5;
        public static final int VerticalTabLayout_tab_mode = 6;
    }
}
