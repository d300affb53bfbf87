/*
 * Animates an item on the board. updateEffect moves it according to its motion mode, and paint
 * draws it with a shadow and a small bob. setTarget and moveTo set the mode and destination
 * depending on whether the given entity is found on the board.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends MovingSprite2 {
   public short itemId;
   // How high it is above the ground (it is drawn that much higher); hopSpeed is how fast that changes
   private short hopHeight;
   public int destX;
   public int destY;
   public int spawnTime;
   private byte hopSpeed;
   private byte direction;
   private byte phase;
   private byte phaseStep = 1;
   public byte kind2;
   // 0 flies to dest, 1 flies to a character and goes, 2 rests, 3 rises away and goes, 4 drops in
   private byte motion;

   public Projectile() {
      super.category = 5;
   }

   /**
    * Width comes from the item's image, and phase starts at a random value.
    */
   public Projectile(byte kind, short itemId, int spawnTime) {
      this.spawnTime = spawnTime;
      super.category = 5;
      this.kind2 = kind;
      this.itemId = itemId;
      this.direction = 0;
      ItemInfo ii = ItemRegistry.find(this.itemId);
      super.spriteWidth = (short) ItemRegistry.get((short) ii.imageId).width;
      this.phase = (byte)MathUtil.random(10);
   }

   public final void updateEffect() {
       switch(this.motion) {
        case 0: case 1:
            // Each tick covers a quarter of the remaining distance, so at 100 pixels away the
            // steps are 25, then 18.
            super.x += (short)(this.destX - super.x >> 2);
            this.y += (short)(this.destY - this.y >> 2);
            // hopSpeed starts at 6 and drops by one per tick until it passes -6, so the height
            // climbs to 21 and is back to 0 after 13 ticks.
            if (this.hopSpeed >= -6) {
               this.hopHeight += this.hopSpeed;
               --this.hopSpeed;
            }

            // Snap to the target once close on one axis and the hop has landed.
            if ((MathUtil.abs(super.x - this.destX) < 4 || MathUtil.abs(this.y - this.destY) < 4) && this.hopHeight <= 1) {
               super.x = this.destX;
               this.y = this.destY;
               this.hopHeight = 0;
               this.hopSpeed = 0;
               if (this.motion == 1) {
                  Board.remove(this);
               }

               this.motion = 2;
               return;
            }
            break;
         case 3: 
            this.hopHeight += 3;
            if (this.hopHeight > 50) {
               Board.remove(this);
            }
            break;
         case 4: 
            // The height falls from 100 by 0, 1, 2 and so on per tick; once it is zero or below,
            // it is set to 0 and the item rests.
            if (this.hopHeight > 0) {
               this.hopHeight -= this.hopSpeed;
               ++this.hopSpeed;
            } else {
               this.hopHeight = 0;
               this.motion = 2;
            }
      }

   }

   public final void paint(Graphics g) {
      g.drawImage(Board.shadowImage, super.x, this.y + 1, Graphics.HCENTER | Graphics.BOTTOM);
      ItemInfo ii;
      // kind2 0 draws the item's info image; other kinds draw from the registry and widen
      // spriteWidth by 10.
      if (this.kind2 == 0) {
         ii = ItemRegistry.find(this.itemId);
         ii.drawAt(g, super.x, this.y + this.phase / 10 - this.hopHeight, Graphics.HCENTER | Graphics.BOTTOM);
      } else {
         super.spriteWidth = (short)(ItemRegistry.get(this.itemId).width + 10);
         ItemRegistry.drawItem(g, this.itemId, super.x, this.y + this.phase / 10 - this.hopHeight, Graphics.HCENTER | Graphics.BOTTOM);
      }

      // phase swings between about -10 and 10, so phase / 10 shifts the image by at most one
      // pixel.
      this.phase += this.phaseStep;
      if (MathUtil.abs(this.phase) >= 10) {
         this.phaseStep = (byte)(-this.phaseStep);
      }

   }

   public final void setTarget(int id) {
      Display2 es;
      if ((es = Board.findEntity(id)) != null) {
         this.destX = es.x;
         this.destY = es.y;
         this.motion = 1;
         this.hopHeight = 0;
      } else {
         this.hopHeight = 0;
         this.motion = 3;
      }

      this.hopSpeed = 6;
   }

   /**
    * Id -2 puts the item at rest at x, y. If the entity is found, the item flies from it to x, y;
    * otherwise it drops in at x, y from height 100.
    */
   public final void moveTo(int id, short x, short y) {
      if (id == -2) {
         super.x = x;
         this.y = y;
         this.motion = 2;
      } else {
         Display2 es;
         if ((es = Board.findEntity(id)) != null) {
            super.x = es.x;
            this.y = es.y;
            this.motion = 0;
            this.hopSpeed = 6;
            this.hopHeight = 0;
         } else {
            this.motion = 4;
            super.x = x;
            this.y = y;
            this.hopHeight = 100;
            this.hopSpeed = 0;
         }
      }

      this.destX = x;
      this.destY = y;
   }
}
