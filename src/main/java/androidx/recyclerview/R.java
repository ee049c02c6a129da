package androidx.recyclerview;

/** R class for the androidx.recyclerview library */
public final class R {
    private R() {}
    
    public static final class styleable {
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        public static int RecyclerView[] = { 16842948, 16842987, 16842993, 
            2130837523, 2130837524, 2130837525, 2130837526, 2130837527,
            2130837545, 2130837563, 2130837581, 2130837582 };
        
        private styleable() {}
    }
    
    public static final class attr {
        public static int fastScrollEnabled = 2130837523;
        public static int fastScrollHorizontalThumbDrawable = 2130837524;
        public static int fastScrollHorizontalTrackDrawable = 2130837525;
        public static int fastScrollVerticalThumbDrawable = 2130837526;
        public static int fastScrollVerticalTrackDrawable = 2130837527;
        public static int layoutManager = 2130837545;
        public static int recyclerViewStyle = 2130837559;
        public static int reverseLayout = 2130837563;
        public static int spanCount = 2130837581;
        public static int stackFromEnd = 2130837582;
        
        private attr() {}
    }
    
    public static final class dimen {
        public static int fastscroll_default_thickness = 2131034154;
        public static int fastscroll_margin = 2131034155;
        public static int fastscroll_minimum_range = 2131034156;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131034157;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131034158;
        public static int item_touch_helper_swipe_escape_velocity = 2131034159;
        
        private dimen() {}
    }
    
    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131230836;
        
        private id() {}
    }
}
