/*
 * Holds the game's texts and its image folder paths as public static fields that other classes
 * read directly; for example, Shop shows textNotEnough, ShopScreen uses shop and backLabel, and
 * SoftKeyBar uses tableGroup. None of the fields are final, so a value can be replaced at run
 * time, and later readers see the new one. The load methods at the end build new nested arrays of
 * lines on every call instead of keeping them in fields.
 */
package unnamed;

// The texts the game shows, and the folders of its images
public final class Strings {
    /**
     * Suffixes start with a space so they can be appended straight after a number: 500 +
     * COIN_SUFFIX gives "500 xu".
     */
    public static String COIN_SUFFIX = " xu";
    /**
     * Labels ending in ": " are prefixes, and the value follows with no extra separator, so a
     * price of 20 reads "Giá: 20".
     */
    public static String LABEL_PRICE = "Giá: ";
    public static String LABEL_QUANTITY = "Số lượng: ";
    public static String LABEL_SHOP = "Bạn cần trở về màn hình chính để vào cửa hàng. Đồng ý không ?";
    public static String NEXT = "Ti\u1ebfp";
    public static String SMS_FAILED = "Gửi tin nhắn không thành công";
    public static String SMS_SENT = "Đã gửi tin nhắn";
    public static String WAIT_MESSAGE = "Vui lòng chờ...";
    public static String ZERO_TIME = "Đã xong";
    /**
     * Same prefix convention as LABEL_PRICE.
     */
    public static String pointsLabel = "Điểm: ";
    public static String confirmLabel = "Nạp thẻ";
    // Asked before a request on one of the player's items: drop, take off, give, sell
    public static String[] confirmLabels = {"Bạn có chắc muốn vứt bỏ vật phẩm này không ?", "Bạn có muốn tháo vật phẩm này ra không ?", "Bạn có muốn tặng vật phẩm này không ?", "Bạn có muốn bán vật phẩm này không ?"};
    public static String detailLabel = "Trạng thái";
    public static String detailPrefix = "Tài khoản: ";
    public static String dialogTitle = "Nạp tiền bằng tin nhắn SMS?";
    /**
     * Three entries, as in infoLabels, and the first two match. An index outside 0 to length - 1
     * on any array here throws ArrayIndexOutOfBoundsException.
     */
    public static String[] effectLabels = {"Tên", "Giá", "Tác dụng"};
    public static String emptySlot = "Ô trống";
    public static String extraOptionLabel = "Cửa hàng trên web";
    /**
     * Same suffix text as COIN_SUFFIX and unitSuffix.
     */
    public static String firstAmountSuffix = " xu";
    public static String headerTitle = "Nạp tiền";
    public static String helpText = "Chọn để chế biến";
    /**
     * A resource path beginning with "/", like the other folder fields such as wheelImages,
     * GROUP_MAP and farmImagePack.
     */
    public static String imageFile = "/img/topup";
    public static String inputPrompt = "Nhập số tiền muốn đổi";
    public static String kickedMessage = "Đã thoát, bị xử thua";
    public static String labelReset = "Đặt";
    // The top-up list, the farm exchange, the account view
    public static String[] listTitles = {"Nạp tiền", "Đổi tiền nông trại", "Tài khoản"};
    public static String msgInvalidPlay = "Bài không hợp lệ";
    public static String msgMustIncludeFirst = "Phải đánh con 3 bích";
    public static String notConnected = "Chưa kết nối tới máy chủ";
    public static String notEnoughPrefix = "Không đủ ";
    /**
     * Two entries, so valid indexes are 0 and 1.
     */
    public static String[] optionLabels = {"Đổi xu sang xu nông trại", "Đổi xu nông trại sang xu"};
    // The card form's fields: serial and code
    public static String[][] optionPrompt = {{"Số seri", ""}, {"Mã thẻ", ""}};
    public static String progressLabel = "Độ bền: ";
    public static String rarityHigh = "[Quý] ";
    public static String rarityMid = "[Hiếm] ";
    // An SMS top-up entry is "sms://<number> <text>", the account in place of replaceToken
    public static String replaceMarker = "sms://";
    /**
     * Together with replaceMarker, this describes the SMS top-up entry format given in the comment
     * above.
     */
    public static String replaceToken = "%user%";
    public static String scoreGain = "Thắng";
    public static String scoreLoss = "Thua";
    public static String stockLabel = "Trong kho: ";
    public static String suffixJoin = " đi trước";
    public static String confirmPass = "Bạn muốn bỏ lượt?";
    public static String textLabel = "Tài khoản: ";
    public static String passLabel = "Bỏ lượt";
    public static String textPoints = "Về thứ ";
    /**
     * The xeng unit, with the same text that coinsSuffix() returns.
     */
    public static String thirdAmountSuffix = " xèng";
    /**
     * Seven entries, so a play-type index must lie in 0 to 6.
     */
    public static String[] typeMessages = {"Một lá", "Sảnh", "Đôi", "Sám cô", "Ba đôi thông", "Bốn đôi thông", "Tứ quý"};
    public static String unitSuffix = " xu";
    public static String useConfirm = "Bạn có muốn dùng vật phẩm này không ?";
    public static String useLabel = "Dùng";
    public static String[] valuePrefixes = {"Cấp: "};
    public static String weightLabel = "Bạn có: ";

    /**
     * The MSG_ and TEXT_ fields follow the same conventions: TEXT_COINS and TEXT_PLAYER end in ":
     * " and take a value after them.
     */
    public static String MSG_CONNECT_FAILED = "Không thể kết nối tới máy chủ. Vui lòng thử lại sau.";
    public static String MSG_NOTICE = "Bạn có thông báo mới từ máy chủ";
    public static String MSG_NOT_READY = "Chưa sẵn sàng, vui lòng thử lại sau";
    public static String MSG_RETURN_TITLE = "Mất kết nối. Trở về màn hình đăng nhập.";
    public static String TEXT_ATTACK = "Tấn công";
    public static String TEXT_COINS = "Tiền: ";
    public static String TEXT_DEFENSE = "Phòng thủ";
    public static String TEXT_LEVEL = "cấp";
    public static String TEXT_LUCK = "May mắn";
    public static String TEXT_PLAYER = "Người chơi: ";
    public static String TEXT_SPEED = "Tốc độ";
    public static String TEXT_UNKNOWN = "chưa rõ";
    public static String alreadyPlaced = "Vật này đã được đặt rồi";
    public static String bonusLabel = "Thưởng";
    public static String build = "Xây dựng";
    public static String cannotPlace = "Không thể đặt ở đây";
    public static String confirmRemove = "Bạn có chắc muốn xóa vật này không ?";
    public static String discard = "Bỏ qua";
    public static String editObjects = "Sửa đồ vật";
    public static String wheelImages = "/img/wheel";
    public static String invalidSpot = "Vị trí không hợp lệ";
    public static String leaveNotice = "Bạn có muốn rời khỏi đây không ?";
    public static String messagePrompt = "Nhập tin nhắn";
    public static String noObjectHere = "Không có đồ vật nào ở đây";
    public static String nobodyHere = "Không có ai ở đây";
    public static String objects = "Đồ vật";
    public static String place = "Đặt";
    public static String pointsSuffix = " điểm";
    public static String requestTitle = "Bạn có một lời mời. Đồng ý không ?";
    public static String retry = "Thử lại";
    public static String rotate = "Xoay";
    public static String slotsTitle = "Tài khoản";
    /**
     * Three rows of two parts each, in the same shape as optionPrompt. The third row splits its
     * label across both parts, while the first two rows leave the second part empty.
     */
    public static String[][] slotsText = {{"Tài khoản", ""}, {"Mật khẩu", ""}, {"Nhập lại", "mật khẩu"}};
    public static String spinLabel = "Quay";
    public static String stopLabel = "Dừng";
    public static String terrain = "Địa hình";
    public static String unitsTab = "Nhân vật";
    public static String visitors = "Khách thăm";

    /**
     * Identical string literals refer to one interned String instance, so closeLabel == close is
     * true until one of them is reassigned.
     */
    public static String closeLabel = "Đóng";
    public static String sendLabel = "Gửi";
    public static String deleteLabel = "Xóa";
    public static String gameTitle = "Thành phố Avatar";
    public static String accountLabel = "Tài khoản";
    public static String passwordLabel = "Mật khẩu";
    public static String loginLabel = "Đăng nhập";
    public static String exitLabel = "Thoát";
    public static String closeHintText = "Bấm phím bất kỳ để đóng";

    public static String emptyFieldText = "Bạn chưa nhập đủ thông tin";
    public static String CANCEL = "Hủy";
    public static String CHAT_HINT = "Nhập tin nhắn rồi chọn OK để gửi";
    public static String CHAT_LABEL = "Tin nhắn";
    public static String CHAT_TITLE = "Trò chuyện";
    public static String GROUP_MAP = "/img/map";
    public static String GROUP_SPRITES = "/img/sprites";
    public static String LABEL_CANCEL = "Hủy";
    public static String LABEL_TRANSFER = "Chuyển";
    public static String MAP_TITLE = "Bản đồ";
    /**
     * MENU_BACK, back, backLabel, backText and textBack share one literal. ShopScreen builds its
     * back button from backLabel, so reassigning only backLabel changes that button and leaves the
     * others unchanged.
     */
    public static String MENU_BACK = "Trở về";
    public static String MENU_HELP = "Hướng dẫn";
    public static String MENU_HOME = "Về nhà";
    public static String MENU_SETTINGS = "Cài đặt";
    public static String MENU_TRAVEL = "Đi tới";
    public static String MENU_VISIT = "Thăm bạn";
    /**
     * OK, ok and okLabel share one literal, as do menu, menuLabel, menuText and textMenu.
     */
    public static String OK = "OK";
    public static String S_SUFFIX = " (hạng)";
    public static String actions = "Hành động";
    public static String back = "Trở về";
    public static String backLabel = "Trở về";
    public static String backText = "Trở về";
    public static String changeName = "Đổi tên bàn";
    public static String chooseText = "Chọn";
    public static String close = "Đóng";
    public static String completedLabel = "Hoàn thành";
    public static String difficulty = "Độ khó";
    public static String enterText = "Vào";
    public static String exitConfirm = "Bạn có chắc muốn rời bàn không ?";
    public static String exitText = "Thoát";
    public static String farmImagePack = "/img/farm";
    public static String hasLeft = " đã rời bàn";
    public static String idle = "Sẵn sàng";
    public static String imageSet = "/img/match";
    public static String inviteFriend = "Mời bạn";
    public static String friendsLabel = "Bạn bè";
    public static String wheelLabel = "Vòng quay may mắn";
    // -22, a player's profile: his attributes in the order they come, then his partner
    public static String[] profileLabels = {"Cấp: ", "Hạng: ", "Thể lực: ", "Năng lượng: ", "Nhanh nhẹn: ", "May mắn: ", "Duyên: "};
    /**
     * Not an element of profileLabels, so indexes into that array stop at 6.
     */
    public static String partnerLabel = "Bạn đời: ";
    public static String kickPlayer = "Đuổi";
    public static String leaveRoom = "Rời bàn";
    public static String weatherImages = "/img/weather";
    public static String lobbyMenu = "Sảnh";
    public static String menu = "Menu";
    public static String menuLabel = "Menu";
    public static String menuText = "Menu";
    public static String move = "Đi";
    public static String nameChanged = "Đã đổi tên bàn";
    public static String stakePrompt = "Nhập tiền cược";
    public static String loadingMessage = "Đang tải...";
    public static String nextHint = "Tiếp";
    public static String noOpponents = "Chưa có đối thủ";
    public static String ok = "OK";
    public static String okLabel = "OK";
    public static String playerInfo = "Thông tin";
    public static String priceLabel = "Giá: ";

    public static String nameLabel = "Tên: ";

    public static String amountLabel = "Số lượng: ";

    /**
     * Four prefixes, so a status index must lie in 0 to 3.
     */
    public static String[] statusLabels = {"Cấp: ", "Điểm: ", "Tiền: ", "Tiến độ: "};
    public static String quit = "Thoát";
    public static String ready = "Sẵn sàng";
    public static String stakeLabel = "Đặt cược";
    public static String selectText = "Chọn";
    /**
     * ShopScreen.rootTitle copies this reference when ShopScreen's class is initialised, so a
     * later change to shop does not reach rootTitle.
     */
    public static String shop = "Cửa hàng";
    public static String start = "Bắt đầu";
    public static String startLabel = "Chơi";
    public static String tabCraft = "Chế biến";
    public static String tabItems = "Vật phẩm";
    public static String tabSeeds = "Hạt giống";
    public static String tabService = "Dịch vụ";
    public static String tabStorage = "Kho";
    public static String tabWarehouse = "Nhà kho";
    public static String textBack = "Trở về";
    public static String textChoiceOne = "Mua bằng xu";
    public static String textChoiceTwo = "Mua bằng lượng";
    public static String textClear = "Dọn ô đất";
    public static String textCollect = "Thu hoạch ";
    public static String textConfirmAction = "Bạn có muốn mở rộng trang trại không ?";
    public static String textConfirmClear = "Cây vẫn còn sống, bạn có chắc muốn dọn không ?";
    public static String textConfirmPrefix = "Bạn có chắc muốn mua";
    public static String textDiseaseOne = " Bị sâu.";
    public static String textDiseaseTwo = " Bị bệnh.";
    public static String textFarm = "Nông trại";
    public static String textFinish = "Xong";
    public static String textGoToFarm = "Bạn có muốn về nông trại không ?";
    public static String textHungry = " Đang đói.";
    public static String textInfo = "Thông tin";
    public static String textMenu = "Menu";
    public static String textNext = "Tiếp";
    /**
     * Shop.open shows this through Game.showMessage.
     */
    public static String textNotEnough = "Bạn không đủ tiền";
    public static String textNotOwnFarm = "Đây không phải nông trại của bạn";
    public static String textOutOf = "Bạn đã hết ";
    public static String textPlayerNotFound = "Không tìm thấy người chơi";
    public static String textProductPrefixOne = "Trứng";
    public static String textProductPrefixTwo = "Sữa";
    public static String cureLabel = "Chữa bệnh";
    public static String textSelect = "Chọn";
    public static String textSell = "Bán";
    public static String textSend = "Gửi";
    public static String textSiloBusy = "Đang nâng cấp";
    public static String textSiloInfo = "Thông tin kho";
    public static String textSoldPrefix = "Bạn đã bán được ";
    public static String textSoldSuffix = " xu";
    public static String textUpgrade = "Nâng cấp";
    public static String textWaiting = "Đang chờ";
    public static String textWeak = " Đang yếu.";
    public static String timeUnit = " giờ";
    public static String transferOwner = "Nhường chủ bàn";
    public static String wait = "Chờ";

    /**
     * Three entries, so a difficulty index must lie in 0 to 2.
     */
    public static String[] difficulties = {"Dễ", "Vừa", "Khó"};
    public static String[] infoLabels = {"Tên", "Giá", "Mô tả"};
    /**
     * Five entries: the first four equal roomTitles in order, so indexes 0 to 3 name the same
     * entry in both, and index 4 exists only here.
     */
    public static String[] menuLabels = {"Tiến lên", "Cá ngựa", "Kim cương", "Bầu cua", "Chuyển xu"};
    // The head of a stake group in the table list
    public static String tableGroup = "Mức ";
    /**
     * Index-aligned with roomTitlesAlt. Both hold four entries, and entry i in each names the same
     * game, short and long.
     */
    public static String[] roomTitles = {"Tiến lên", "Cá ngựa", "Kim cương", "Bầu cua"};
    public static String[] roomTitlesAlt = {"Tiến lên miền Nam", "Cờ cá ngựa", "Đấu kim cương", "Bầu cua tôm cá"};

    // The folder of the images made for the screen's scale
    public static String getBasePath() {
        // Built from BaseScreen.scale on every call, so it follows any change to the scale: a
        // scale of 2 gives "/x2".
        return "/x" + BaseScreen.scale;
    }

    public static String coinsSuffix() {
        // Starts with a space, like the suffix fields, so it can follow a number directly.
        return " xeng";
    }

    public static String unit() {
        return "lượt";
    }

    /**
     * A new array on every call, so a caller can change its entries without affecting the next
     * caller.
     */
    public static String[] loadResultTexts() {
        return new String[] {"Bạn đã xong phần hướng dẫn này!", "Chọn Tiếp để tiếp tục."};
    }

    /**
     * Six groups of lines: the first has two lines and the other five have one each.
     */
    public static String[][] loadIntroTexts() {
        return new String[][] {{"Chào mừng bạn đến với Thành phố Avatar!", "Đây là bản đồ thế giới: chọn một nơi rồi chọn Đi tới."}, {"Khu vui chơi: nơi gặp gỡ và trò chuyện với mọi người."}, {"Nông trại: trồng cây, nuôi thú và bán nông sản."}, {"Nhà riêng: bạn có thể trang trí nhà và mời bạn bè tới thăm."}, {"Khu trò chơi: Tiến lên, Cá ngựa và nhiều trò khác."}, {"Dùng phím mũi tên để chọn nơi, phím giữa để đi tới."}};
    }

    /**
     * Three groups of one line each, built anew on every call.
     */
    public static String[][] loadSetupTexts() {
        return new String[][] {{"Dùng phím mũi tên hoặc chạm vào màn hình để đi lại."}, {"Đến gần một người rồi nhấn phím giữa để nói chuyện."}, {"Nhấn phím # để trò chuyện với mọi người."}};
    }

    /**
     * Three groups of one line each.
     */
    public static String[][] loadScriptTexts() {
        return new String[][] {{"Đây là cửa hàng, nơi bạn mua quần áo mới."}, {"Đây là bảng tin của thành phố."}, {"Đi qua cổng này để tới công viên."}};
    }

    /**
     * Four groups of one line each.
     */
    public static String[][] loadWaveTexts() {
        return new String[][] {{"Đây là khu trò chơi."}, {"Chọn một bàn để vào chơi."}, {"Khi đủ người, chủ bàn chọn Bắt đầu."}, {"Thắng ván để nhận thêm xu."}};
    }

    /**
     * Two groups of one line each.
     */
    public static String[][] loadFinalTexts() {
        return new String[][] {{"Bạn đã biết cách chơi cơ bản."}, {"Chúc bạn vui vẻ tại Thành phố Avatar!"}};
    }

    /**
     * Seven groups: the first has two lines and the other six have one each.
     */
    public static String[][] loadLevelTexts() {
        return new String[][] {{"Đây là ô đất của bạn.", "Chọn ô đất rồi chọn hạt giống để gieo."}, {"Tưới nước và bắt sâu để cây lớn nhanh."}, {"Khi cây chín, chọn ô đất để thu hoạch."}, {"Mua thêm đất ở đây để mở rộng nông trại."}, {"Cây cần thời gian để lớn, hãy quay lại sau."}, {"Nông sản thu hoạch được cất vào kho."}, {"Vào cửa hàng để mua hạt giống và vật nuôi."}};
    }

    /**
     * Two groups of one line each.
     */
    public static String[][] loadStageTexts() {
        return new String[][] {{"Đây là nhà của bạn."}, {"Chọn Menu để trang trí nhà."}};
    }

    /**
     * Five groups of one line each, built anew on every call like the other load methods.
     */
    public static String[][] loadTipTexts() {
        return new String[][] {{"Nhấn phím 8 để mở menu."}, {"Đây là cổng tới nông trại."}, {"Đây là cổng tới khu trò chơi."}, {"Đây là bản đồ thế giới."}, {"Bạn có thể xem lại hướng dẫn trong phần Cài đặt."}};
    }

    /**
     * Tab and menu labels kept apart from the tab fields above.
     */
    public static String tabClothes = "Trang phục";
    public static String dropLabel = "Vứt bỏ";
    public static String bagLabel = "Hành trang";
    // The account view of the top-up screen when the account may not top up; the SMS question's "send to"
    public static String readOnlyStatus = "Tài khoản chưa kích hoạt", smsToLabel = " gửi ";
}
