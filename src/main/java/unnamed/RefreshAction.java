/*
 * Toggles a background poll. An enabled instance starts a thread that sends command 101 every 4
 * seconds, until a disabled instance clears the shared running flag or the city map becomes the
 * current screen.
 */
package unnamed;

import main.Game;

final class RefreshAction implements Action2, Runnable {
  public static boolean running = false;
  private boolean enabled;

  public RefreshAction(boolean enabled) {
    this.enabled = enabled;
  }

  public void execute() {
    if(!this.enabled)
      running = false;
    else {
      if(running)
        return;
      new Thread(this).start();
      Game.showMessage(MenuId.START);
    }
  }

  public void run() {
    running = true;
    while(running) {
      if(Game.currentScreen == CityMapScreen.getInstance())
        running = false;
      CityMapScreen.sendCommand(101);
      Sleeper.sleep(4000);
    }
    Game.showMessage(MenuId.STOP);
  }
}
