package unnamed;

// The screens that a float text tells apart: OVERLAY, the top-up list, paints the game under itself
public class StateIds {
    public static final BaseScreen OVERLAY = TopUpListScreen.getInstance();
}
