package unnamed;

// The time left over a farm animal: "Còn " days " ngày", or "Còn " hours " giờ " minutes
final class Labels {

    /**
     * Index 0 goes before the count, 1 after the days, and 2 between the hours and the minutes.
     */
    static final String[] timeLeftParts = {"C\u00f2n ", " ng\u00e0y", " gi\u1edd "};
}
