package unnamed;

// The Tien Len table: TienLenScreen under the name its handler uses
final class CardTable {

    static TienLenScreen getInstance() {
        return TienLenScreen.getInstance();
    }
}
