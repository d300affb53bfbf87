package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Projectile extends MovingSprite2 {
   public short itemId;
   private short hopTimer;
   public int targetX2;
   public int targetY2;
   public int spawnTime;
   private byte velocityY2;
   private byte direction;
   private byte phase;
   private byte phaseStep = 1;
   public byte kind2;
   private byte state2;

   public Projectile() {
      super.category = 5;
   }

   public Projectile(byte z, short item, int shoot) {
      this.spawnTime = shoot;
      super.category = 5;
      this.kind2 = z;
      this.itemId = item;
      this.direction = 0;
      ItemInfo ii = ItemRegistry.find(this.itemId);
      super.spriteWidth = (short) ItemRegistry.get((short) ii.imageId).width;
      this.phase = (byte)MathUtil.random(10);
   }

   public final void updateEffect() {
       switch(this.state2) {
        case 0: case 1:
            super.x += (short)(this.targetX2 - super.x >> 2);
            this.y += (short)(this.targetY2 - this.y >> 2);
            if (this.velocityY2 >= -6) {
               this.hopTimer += this.velocityY2;
               --this.velocityY2;
            }

            // Snap to the target once close on one axis and the hop has landed.
            if ((MathUtil.abs(super.x - this.targetX2) < 4 || MathUtil.abs(this.y - this.targetY2) < 4) && this.hopTimer <= 1) {
               super.x = this.targetX2;
               this.y = this.targetY2;
               this.hopTimer = 0;
               this.velocityY2 = 0;
               if (this.state2 == 1) {
                  Board.remove(this);
               }

               this.state2 = 2;
               return;
            }
            break;
         case 3: 
            this.hopTimer += 3;
            if (this.hopTimer > 50) {
               Board.remove(this);
            }
            break;
         case 4: 
            if (this.hopTimer > 0) {
               this.hopTimer -= this.velocityY2;
               ++this.velocityY2;
            } else {
               this.hopTimer = 0;
               this.state2 = 2;
            }
      }

   }

   public final void paint(Graphics g) {
      g.drawImage(Board.shadowImage, super.x, this.y + 1, 33);
      ItemInfo ii;
      if (this.kind2 == 0) {
         ii = ItemRegistry.find(this.itemId);
         ii.drawAt(g, super.x, this.y + this.phase / 10 - this.hopTimer, 33);
      } else {
         super.spriteWidth = (short)(ItemRegistry.get(this.itemId).width + 10);
         ItemRegistry.drawItem(g, this.itemId, super.x, this.y + this.phase / 10 - this.hopTimer, 33);
      }

      this.phase += this.phaseStep;
      if (MathUtil.abs(this.phase) >= 10) {
         this.phaseStep = (byte)(-this.phaseStep);
      }

   }

   public final void setTarget(int id) {
      Display2 es;
      if ((es = Board.findEntity(id)) != null) {
         this.targetX2 = es.x;
         this.targetY2 = es.y;
         this.state2 = 1;
         this.hopTimer = 0;
      } else {
         this.hopTimer = 0;
         this.state2 = 3;
      }

      this.velocityY2 = 6;
   }

   public final void moveTo(int id, short x, short y) {
      if (id == -2) {
         super.x = x;
         this.y = y;
         this.state2 = 2;
      } else {
         Display2 es;
         if ((es = Board.findEntity(id)) != null) {
            super.x = es.x;
            this.y = es.y;
            this.state2 = 0;
            this.velocityY2 = 6;
            this.hopTimer = 0;
         } else {
            this.state2 = 4;
            super.x = x;
            this.y = y;
            this.hopTimer = 100;
            this.velocityY2 = 0;
         }
      }

      this.targetX2 = x;
      this.targetY2 = y;
   }
}
