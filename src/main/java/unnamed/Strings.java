package unnamed;

// The texts the game shows
public final class Strings {

    public static String closeLabel = "Đóng";

    public static String sendLabel = "Gửi";

    public static String deleteLabel = "Xóa";

    public static String gameTitle = "Thành phố Avatar";

    public static String accountLabel = "Tài khoản";

    public static String passwordLabel = "Mật khẩu";

    public static String loginLabel = "Đăng nhập";

    public static String exitLabel = "Thoát";

    public static String emptyFieldText = "Bạn chưa nhập đủ thông tin";
}
