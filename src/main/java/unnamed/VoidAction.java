/*
 * An action whose execution only calls CityMapScreen.resetState.
 */
package unnamed;

final class VoidAction implements Action2 {

    public final void execute() {
        CityMapScreen.resetState();
    }
}
