package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int cardBackgroundColor = 2130837864;

    public static int cardCornerRadius = 2130837865;

    public static int cardElevation = 2130837866;

    public static int cardMaxElevation = 2130837868;

    public static int cardPreventCornerOverlap = 2130837869;

    public static int cardUseCompatPadding = 2130837870;

    public static int cardViewStyle = 2130837871;

    public static int contentPadding = 2130837942;

    public static int contentPaddingBottom = 2130837943;

    public static int contentPaddingLeft = 2130837945;

    public static int contentPaddingRight = 2130837946;

    public static int contentPaddingTop = 2130837948;
  }

  public static final class color {
    private color() {}

    public static int cardview_dark_background = 2130903279;

    public static int cardview_light_background = 2130903280;

    public static int cardview_shadow_end_color = 2130903281;

    public static int cardview_shadow_start_color = 2130903282;
  }

  public static final class dimen {
    private dimen() {}

    public static int cardview_compat_inset_shadow = 2130968905;

    public static int cardview_default_elevation = 2130968906;

    public static int cardview_default_radius = 2130968907;
  }

  public static final class style {
    private style() {}

    public static int Base_CardView = 2131362186;

    public static int CardView = 2131362252;

    public static int CardView_Dark = 2131362253;

    public static int CardView_Light = 2131362254;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] CardView = { 16843071, 16843072, 2130837864, 2130837865, 2130837866, 2130837868, 2130837869, 2130837870, 2130837942, 2130837943, 2130837945, 2130837946, 2130837948 };

    public static int CardView_android_minHeight = 1;

    public static int CardView_android_minWidth = 0;

    public static int CardView_cardBackgroundColor = 2;

    public static int CardView_cardCornerRadius = 3;

    public static int CardView_cardElevation = 4;

    public static int CardView_cardMaxElevation = 5;

    public static int CardView_cardPreventCornerOverlap = 6;

    public static int CardView_cardUseCompatPadding = 7;

    public static int CardView_contentPadding = 8;

    public static int CardView_contentPaddingBottom = 9;

    public static int CardView_contentPaddingLeft = 10;

    public static int CardView_contentPaddingRight = 11;

    public static int CardView_contentPaddingTop = 12;
  }
}
