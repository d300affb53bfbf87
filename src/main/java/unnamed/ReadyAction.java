package unnamed;

final class ReadyAction implements Action2 {

  private final SpriteRenderer hostRef;

  ReadyAction(SpriteRenderer hostRef) {

    this.hostRef = hostRef;

  }

  public final void execute() {
    onAction();
  }

  public final void onAction() {

    Server.getInstance().sendState(//
        CityMapScreen.selectedCharacter.id,  //
        hostRef.spriteId,  //
        2);


  }
}
