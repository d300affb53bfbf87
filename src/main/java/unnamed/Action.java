package unnamed;

import javax.microedition.lcdui.Graphics;

import main.Game;

public class Action {
   public short slot = -1;
   public String label;
   public byte kind;
   public Action2 callback;
   public BaseScreen target;

   public Action(String l, Action2 c) {
      this.label = l;
      this.callback = c;
   }

   public Action(String l, int k) {
      this.label = l;
      this.kind = (byte)k;
   }

   public Action(String l, int k, BaseScreen s) {
      this.label = l;
      this.kind = (byte)k;
      this.target = s;
   }

   public Action(String l, int z, int slot) {
      this.label = l;
      this.kind = (byte)z;
      this.slot = (byte)slot;
   }

   public void run() {
   }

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
