/*
 * When executed, sends state 2 to the server for the city map's selected character and this
 * renderer's item id.
 */
package unnamed;

final class ReadyAction implements Action2 {

  private final SpriteRenderer hostRef;

  ReadyAction(SpriteRenderer hostRef) {

    this.hostRef = hostRef;

  }

  public final void execute() {

    Server.getInstance().sendState(//
        CityMapScreen.selectedCharacter.id,  //
        hostRef.itemId,  //
        2);


  }
}
