/*
 * Binds a menu label to one dispatch route and runs it in execute. Execute takes the first route
 * that is set: the callback, then the target screen's onNavigate with kind, then the active
 * InputScreen's onCommand, else the current game screen's handleCommand with kind and slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public class Action {
   public short slot = -1;
   public String label;
   public byte kind;
   public Action2 callback;
   public BaseScreen target;

   public Action(String label, Action2 callback) {
      this.label = label;
      this.callback = callback;
   }

   public Action(String label, int kind) {
      this.label = label;
      this.kind = (byte)kind;
   }

   public Action(String label, int kind, BaseScreen target) {
      this.label = label;
      this.kind = (byte)kind;
      this.target = target;
   }

   public Action(String label, int kind, int slot) {
      this.label = label;
      this.kind = (byte)kind;
      this.slot = (byte)slot;
   }

   public void run() {
   }

   /**
    * Order decides the route, so a callback wins even when target is also set; slot stays -1
    * unless the slot constructor set it.
    */
   public final void execute() {
      if (this.callback != null) {
         this.callback.execute();
      } else if (this.target != null) {
         this.target.onNavigate(this.kind);
      } else if (InputScreen.active) {
         InputScreen.getInstance().onCommand(this.kind, this.slot);
      } else {
         Game.currentScreen.handleCommand(this.kind, this.slot);
      }
   }

   public void draw(Graphics g, int x, int y) {
      Game.font.drawText(g, this.label, x, y, 2);
   }
}
