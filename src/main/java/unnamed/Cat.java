package unnamed;

// The farm cat (never hungry); selected is the index of the chosen cat, -1 if none
public class Cat extends Animal {
    public static int selected;
}
