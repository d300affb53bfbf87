/*
 * Decodes server packets by type code and applies them to shared static state: the FarmScreen
 * plots, animals, silo and stock lists, the player's coins in GameMidlet.current, and the image
 * and item caches in Cleanup and ItemRegistry. Each case reads fields from p.input() in a fixed
 * order that must match the sender, since a skipped or misordered read shifts every later field.
 * Several purchase replies start with a status byte: 0 brings a prompt whose choices route back to
 * FarmScreen through Action kinds, and any other value brings the cost to deduct locally.
 * readSnapshot rebuilds the whole farm through readBuildingState and readUnitState. Any exception
 * is printed and the packet dropped.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.Game;
import main.GameMidlet;

public final class PacketHandler extends PacketSender implements Listener {
   public static PacketHandler instance;

   /**
    * Dispatches on p.type, and unknown codes fall to default and are ignored. Cases that return
    * instead of break end the same way, since nothing follows the switch.
    */
   public final void handlePacket(Packet p) {
      try {
         switch(p.type) {
         case 51:
            // Counts are signed bytes, so a count of 128 or more reads as negative and the array
            // allocation throws into the catch below.
            byte tileCount = (byte)p.input().readByte();
            short[] indices = new short[tileCount];
            short[] types = new short[tileCount];

            for(int i = 0; i < tileCount; ++i) {
               indices[i] = (short)p.input().readShort();
               types[i] = (short)p.input().readShort();
            }

            // The two ints that follow the pairs are passed to fetchImages together with the type
            // list.
            Cleanup.fetchImages(types, p.input().readInt(), p.input().readInt());
            break;
         case 54:
            short imageId = (short)p.input().readShort();
            short slot = (short)p.input().readShort();
            // The image length is an unsigned short, so up to 65535 bytes are copied one at a time
            // before being stored under imageId and slot.
            byte[] png = new byte[p.input().readUnsignedShort()];

            for(int i = 0; i < png.length; ++i) {
               png[i] = (byte)p.input().readByte();
            }

            Cleanup.storeImage(imageId, slot, png);
            break;
         case 55:
            // Cases 55 and 56 take every remaining byte of the packet as one payload, sized by
            // available().
            byte[] blob = new byte[p.input().available()];
            p.input().read(blob);
            Cleanup.readItemTables(blob);
            break;
         case 56:
            byte[] chunk = new byte[p.input().available()];
            p.input().read(chunk);
            Cleanup.readFrames(chunk);
            break;
         case 60:
            // Case 60 is the inventory summary: four counted lists, then coins, population,
            // capacity, theme and the read-only flag.
            byte seedCount = (byte)p.input().readByte();
            Vector seeds = new Vector();
            Vector inv1 = new Vector();

            ItemStack extra;
            for(int i = 0; i < seedCount; ++i) {
               (extra = new ItemStack()).id = p.input().readByte();
               extra.count = (short)p.input().readShort();
               // Only ids up to 100 go into the seeds list; for example, id 101 is kept out of it.
               if (extra.id > 100) {
                  inv1.addElement(extra);
               } else {
                  seeds.addElement(extra);
               }
            }

            byte productCount = (byte)p.input().readByte();
            Vector products = new Vector();

            for(int i = 0; i < productCount; ++i) {
               (extra = new ItemStack()).id = p.input().readByte();
               extra.count = (short)p.input().readShort();
               products.addElement(extra);
            }

            GameMidlet.current.coins[0] = p.input().readInt();
            GameMidlet.current.population = p.input().readByte();
            GameMidlet.current.capacity = p.input().readByte();
            byte warehouseCount = (byte)p.input().readByte();
            Vector warehouseItems = new Vector();

            for(int i = 0; i < warehouseCount; ++i) {
               (extra = new ItemStack()).id = (short)p.input().readShort();
               extra.count = (short)p.input().readShort();
               warehouseItems.addElement(extra);
            }

            byte madeCount = (byte)p.input().readByte();
            Vector madeItems = new Vector();

            for(int i = 0; i < madeCount; ++i) {
               (extra = new ItemStack()).id = (short)p.input().readShort();
               extra.count = (short)p.input().readShort();
               madeItems.addElement(extra);
            }

            byte mapTheme = (byte)p.input().readByte();
            // This int is read only to keep the following fields aligned.
            p.input().readInt();
            boolean readOnly = p.input().readBoolean();
            FarmScreen.getInstance();
            FarmScreen.setInventory(seeds, products, warehouseItems, madeItems, mapTheme, readOnly);
            // On load phase 0, when the board shows neither farm state and map 25 is not already
            // open, the loading state is reset, place 25 is opened and the player's own farm is
            // requested.
            if (Cleanup.phase == 0 && isOutsideFarm() && Board.mapId != 25) {
               Cleanup.reset();
               Navigator.getInstance().openPlace(25, 0);
               FarmScreen.loadAssets();
               FarmScreen.getInstance().reloadFarm(GameMidlet.current.id, false);
            }
            break;
         case 61:
            readSnapshot(p);
            break;
         case 62:
            // Case 62 reads a short id and a byte count. Case 71 below reads a byte id only and
            // leaves count at its default.
            ItemStack stack = new ItemStack();
            stack.id = p.input().readShort();
            stack.count = (byte)p.input().readByte();
            int coinsAfterBuy = p.input().readInt();
            byte currency = (byte)p.input().readByte();
            FarmScreen.getInstance();
            FarmScreen.onBuyItem(stack, coinsAfterBuy, currency);
            break;
         case 63:
            int earned = p.input().readInt();
            int coinsAfterSale = p.input().readInt();
            short soldId = (short)p.input().readShort();
            FarmScreen.getInstance().onItemSold(earned, coinsAfterSale, soldId);
            break;
         case 64:
            p.input().readInt();
            byte plantedPlot = (byte)p.input().readByte();
            byte seedId = (byte)p.input().readByte();
            FarmScreen.getInstance().onPlanted(plantedPlot, seedId);
            break;
         case 65:
            p.input().readByte();
            short oldId = (short)p.input().readShort();
            // The stack is decremented only when the id has an item definition, and a count
            // reaching 0 or less removes it from the warehouse list.
            if (FarmScreen.findItemDef(oldId) != null) {
               ItemStack inv = ItemStack.find(FarmScreen.warehouse, oldId);
               if (inv != null) {
                  --inv.count;
                  if (inv.count <= 0) {
                     FarmScreen.warehouse.removeElement(inv);
                  }
               }
            }
            break;
         case 66:
            System.out.println("TREE_HARVEST");
            byte harvestedPlot = (byte)p.input().readByte();
            short harvestYield = (short)p.input().readShort();
            FarmScreen.getInstance();
            FarmScreen.onHarvested(harvestedPlot, harvestYield);
            break;
         case 67:
            FarmScreen.getInstance();
            p.input().readInt();
            FarmScreen.openShop();
            break;
         case 69:
            String text = p.input().readUTF();
            FarmScreen.getInstance();
            FarmScreen.showBuyLandDialog(text);
            break;
         case 70:
            int changedFarm = p.input().readInt();
            int coinsNow = p.input().readInt();
            byte coinType = (byte)p.input().readByte();
            String reason = p.input().readUTF();
            FarmScreen.getInstance();
            FarmScreen.onCoinsChanged(changedFarm, coinsNow, coinType, reason);
            break;
         case 71:
            ItemStack boughtItem = new ItemStack();
            boughtItem.id = (byte)p.input().readByte();
            int coinsAfterAnimal = p.input().readInt();
            byte animalCurrency = (byte)p.input().readByte();
            FarmScreen.getInstance();
            FarmScreen.onBuyItem(boughtItem, coinsAfterAnimal, animalCurrency);
            break;
         case 72:
            byte messageType = (byte)p.input().readByte();
            String confirmMsg = p.input().readUTF();
            FarmScreen.getInstance().confirmTyped(messageType, confirmMsg);
            break;
         case 73:
            p.input().readInt();
            byte soldAnimal = (byte)p.input().readByte();
            int coinsAfterAnimalSale = p.input().readInt();
            FarmScreen.getInstance();
            FarmScreen.onAnimalSold(soldAnimal, coinsAfterAnimalSale);
            break;
         case 74:
            byte collectedAnimal = (byte)p.input().readByte();
            short collectedYield = (short)p.input().readShort();
            FarmScreen.getInstance();
            FarmScreen.onAnimalCollected(collectedAnimal, collectedYield);
            break;
         case 75:
            int coins = p.input().readInt();
            int exp = p.input().readInt();
            // Case 75 overwrites coins[0] and coins[1] with absolute values instead of applying
            // deltas.
            GameMidlet.current.coins[0] = coins;
            GameMidlet.current.coins[1] = exp;
            String resultMsg = p.input().readUTF();
            Game.showMessage(resultMsg);
            break;
         case 76:
            MessageHandler.handleMove(p);
            break;
         case 77:
            MessageHandler.handleSpeech(p);
            break;
         case 78:
            // Plot updates are ignored off the farm. Otherwise plotIndex must be a valid index
            // into FarmScreen.plots.
            if (isOutsideFarm()) {
               return;
            }

            byte plotIndex = (byte)p.input().readByte();
            UpgradeSlot plot = (UpgradeSlot)FarmScreen.plots.elementAt(plotIndex);
            plot.cropId = (byte)p.input().readByte();
            readBuildingState(plot, p);
            FarmScreen.getInstance().updatePlot(plotIndex);
            return;
         case 79:
            if (isOutsideFarm()) {
               return;
            }

            byte animIndex = (byte)p.input().readByte();
            byte kind = (byte)p.input().readByte();
            // Type -1 marks an empty animal slot, so nothing else is read and the handler returns.
            if (kind == -1) {
               return;
            }

            Crop animal = FarmScreen.findAnimal(animIndex);
            animal.plantType = kind;
            readUnitState(animal, p);
            FarmScreen.getInstance();
            FarmScreen.updateAnimalStages();
            return;
         case 80:
            int buyResult = p.input().readByte();
            // Status 0 shows the prompt with choices that send kinds 3 and 4 to FarmScreen.
            // Otherwise currency 0 charges coins[1] and any other value charges coins[2]. For
            // example, cost 50 with currency 0 shows -50, lowers coins[1] by 50, and then reloads
            // the farm.
            if (buyResult == 0) {
               String confirmText = p.input().readUTF();
               Vector opts0 = new Vector();
               opts0.addElement(new Action(Strings.textChoiceOne, 3, FarmScreen.instance));
               opts0.addElement(new Action(Strings.textChoiceTwo, 4, FarmScreen.instance));
               opts0.addElement(Game.cancelAction);
               Game.showDialog(confirmText, opts0);
            } else {
               byte currencyType = (byte)p.input().readByte();
               short cost0 = (short)p.input().readShort();
               Game.showDelta(-cost0, GameMidlet.current.x, GameMidlet.current.y, -1);
               if (currencyType == 0) {
                  GameMidlet.current.coins[1] -= cost0;
               } else {
                  GameMidlet.current.coins[2] -= cost0;
               }

               Game.refreshFlag = 1;
               FarmScreen.getInstance().reloadFarm(GameMidlet.current.id, true);
               FarmScreen.needsReload = true;
            }
            break;
         case 81:
            // Same flow as case 80, with dialog kinds 5 and 6.
            if (p.input().readByte() == 0) {
               String confirmText = p.input().readUTF();
               Vector opts0 = new Vector();
               opts0.addElement(new Action(Strings.textChoiceOne, 5, FarmScreen.instance));
               opts0.addElement(new Action(Strings.textChoiceTwo, 6, FarmScreen.instance));
               opts0.addElement(Game.cancelAction);
               Game.showDialog(confirmText, opts0);
            } else {
               byte currencyType = (byte)p.input().readByte();
               short cost1 = (short)p.input().readShort();
               Game.showDelta(-cost1, GameMidlet.current.x, GameMidlet.current.y, -1);
               if (currencyType == 0) {
                  GameMidlet.current.coins[1] -= cost1;
               } else {
                  GameMidlet.current.coins[2] -= cost1;
               }

               Game.refreshFlag = 1;
               FarmScreen.getInstance().reloadFarm(GameMidlet.current.id, true);
               FarmScreen.needsReload = true;
            }
            break;
         case 82:
            short id0 = (short)p.input().readShort();
            short len = (short)p.input().readShort();
            byte[] rawData = new byte[len];
            p.input().read(rawData);
            // The decoded image is cached under the id's decimal string, so id 7 is stored under
            // key 7.
            ItemRegistry.itemImages.put(new StringBuffer().append(id0).toString(), new CachedData(MathUtil.decodeImage(rawData)));
            break;
         case 83:
            boolean milestone = p.input().readBoolean();
            // The silo size and level change only when the flag is true; otherwise the packet
            // carries nothing more.
            if (milestone) {
               FarmScreen.silo.size = (short)p.input().readShort();
               ++FarmScreen.silo.level;
            }
            break;
         case 84:
            if (p.input().readByte() == 0) {
               String confirmText = p.input().readUTF();
               Game.showMessage(confirmText, 7, FarmScreen.instance);
               return;
            }

            // The wait arrives in minutes and is kept in seconds, so 5 becomes 300.
            int cost3 = (int)p.input().readInt();
            short minutes0 = (short)p.input().readShort();
            GameMidlet.current.coins[1] -= cost3;
            FarmScreen.silo.upgradeRemaining = minutes0 * 60;
            Game.showDelta(-cost3, GameMidlet.current.x, GameMidlet.current.y, -1);
            break;
         case 85:
            short productId = (short)p.input().readShort();
            short quantity = (short)p.input().readShort();
            FarmScreen.getInstance();
            FarmScreen.onSiloCollected(productId, quantity);
            break;
         case 86:
            if (p.input().readByte() == 0) {
               String confirmText = p.input().readUTF();
               Game.showMessage(confirmText, 8, FarmScreen.instance);
               return;
            }

            // A nonzero status finishes the silo upgrade at once: the cost comes from coins[2],
            // the size is replaced, the timer is cleared and the level is raised.
            int cost4 = p.input().readInt();
            FarmScreen.silo.size = (short)p.input().readShort();
            Game.showDelta(-cost4, GameMidlet.current.x, GameMidlet.current.y, -1);
            GameMidlet.current.coins[2] -= cost4;
            FarmScreen.silo.upgradeRemaining = 0;
            ++FarmScreen.silo.level;
            break;
         // The default sits mid-switch, but cases 90 to 94 below are still matched by value.
         default:
            break;
         case 90:
            if (p.input().readByte() == 0) {
               String confirmText = p.input().readUTF();
               Vector opts0 = new Vector();
               opts0.addElement(new Action(Strings.textChoiceOne, 9, FarmScreen.instance));
               opts0.addElement(new Action(Strings.textChoiceTwo, 10, FarmScreen.instance));
               opts0.addElement(Game.cancelAction);
               Game.showDialog(confirmText, opts0);
            } else {
               byte currencyType = (byte)p.input().readByte();
               int cost0 = p.input().readInt();
               byte targetPlot = (byte)p.input().readByte();
               // Unlike cases 80 and 81, currency 1 here charges coins[1] and any other value
               // charges coins[2].
               if (currencyType == 1) {
                  GameMidlet.current.coins[1] -= cost0;
               } else {
                  GameMidlet.current.coins[2] -= cost0;
               }

               String notice = p.input().readUTF();
               Game.showMessage(notice);
               ((UpgradeSlot)FarmScreen.plots.elementAt(targetPlot)).level++;
               FarmScreen.getInstance().loadFarm(FarmScreen.farmId, FarmScreen.plots, FarmScreen.animals, FarmScreen.spareRows, FarmScreen.spareCols, FarmScreen.craftRecipe, FarmScreen.craftSecondsLeft);
            }
            break;
         case 91:
            short dropId = (short)p.input().readShort();
            // A recipe id of -1 clears crafting. Otherwise the recipe starts, its minutes become
            // seconds, and its ingredients are deducted.
            if (dropId == -1) {
               FarmScreen.craftRecipe = 0;
            } else {
               short minutes1 = (short)p.input().readShort();
               FarmScreen.craftRecipe = dropId;
               FarmScreen.craftSecondsLeft = minutes1 * 60;
               Drop made = Cleanup.findDrop(dropId);
               // Ingredient ids under 100 come from the stock list and the rest from extra items;
               // for example, ingredient 12 with amount 3 lowers stock item 12 by 3.
               for (int i = 0; i < made.ingredientIds.length; ++i) {
                  ItemStack used = made.ingredientIds[i] < 100 ? FarmScreen.findStockItem(made.ingredientIds[i]) : FarmScreen.findExtraItem(made.ingredientIds[i]);
                  used.count -= made.ingredientAmounts[i];
               }
            }

            Game.display.refresh();
            break;
         case 92:
            // Completion looks up the product through craftRecipe, so the recipe is cleared only
            // after the item is added.
            Drop drop0 = Cleanup.findDrop(FarmScreen.craftRecipe);
            ItemDef iDef = FarmScreen.findItemDef(drop0.itemId);
            ItemStack bItem = FarmScreen.findExtraItem(drop0.itemId);
            // An existing stack gains one; otherwise a new stack of count 1 is appended to
            // extraItems.
            if (bItem != null) {
               ++bItem.count;
            } else {
               ItemStack obj = new ItemStack();
               obj.id = drop0.itemId;
               obj.count = 1;
               FarmScreen.extraItems.addElement(obj);
            }

            Game.showFloating(iDef.name, FarmScreen.cooldownTicks, FarmScreen.pendingCount, 0, 0);
            FarmScreen.craftRecipe = 0;
            break;
         case 93:
            if (p.input().readByte() == 0) {
               String confirmText = p.input().readUTF();
               Game.showMessage(confirmText, 11, FarmScreen.instance);
               return;
            }

            int cost5 = p.input().readInt();
            // A paid speed-up of the current craft is charged to coins[2] and the timer is zeroed.
            GameMidlet.current.coins[2] -= cost5;
            FarmScreen.craftSecondsLeft = 0;
            break;
         case 94:
            if (p.input().readByte() == 0) {
               String confirmText = p.input().readUTF();
               Vector opts0 = new Vector();
               opts0.addElement(new Action(Strings.textChoiceOne, 13, FarmScreen.instance));
               opts0.addElement(new Action(Strings.textChoiceTwo, 14, FarmScreen.instance));
               opts0.addElement(Game.cancelAction);
               Game.showDialog(confirmText, opts0);
            } else {
               byte currencyType = (byte)p.input().readByte();
               int cost0 = p.input().readInt();
               if (currencyType == 1) {
                  GameMidlet.current.coins[1] -= cost0;
               } else {
                  GameMidlet.current.coins[2] -= cost0;
               }

               p.input().readInt();
               // The theme is raised by one before the farm is rebuilt from its current lists.
               ++FarmScreen.mapTheme;
               String notice = p.input().readUTF();
               Game.showMessage(notice);
               FarmScreen.getInstance().loadFarm(FarmScreen.farmId, FarmScreen.plots, FarmScreen.animals, FarmScreen.spareRows, FarmScreen.spareCols, FarmScreen.craftRecipe, FarmScreen.craftSecondsLeft);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   // True while the board shows neither of the farm states (24 and 53).
   private static boolean isOutsideFarm() {
      return Board.mapId != 24 && Board.mapId != 53;
   }

   /**
    * Reads a building's state in wire order: elapsed minutes, bar percent, progress, ready, then
    * flags B and A. showChange receives the old and new values before each overwrite so it can
    * show the difference.
    */
   private static void readBuildingState(UpgradeSlot up, Packet p) throws IOException {
      short newElapsed = (short)p.input().readShort();
      FarmScreen.showChange(up.elapsed, newElapsed, up, (Crop)null);
      up.elapsed = newElapsed;
      // elapsedSeconds mirrors elapsed in seconds, so 3 minutes gives 180.
      up.elapsedSeconds = up.elapsed * 60;
      byte newBar = (byte)p.input().readByte();
      FarmScreen.showChange(up.barPercent, newBar, up, (Crop)null);
      up.barPercent = newBar;
      up.progress = (byte)p.input().readByte();
      up.ready = p.input().readBoolean();
      boolean newBuffB = p.input().readBoolean();
      int iconY = -1;
      // An icon floats up only when a flag goes from set to clear. If both clear, A's row wins
      // because it is checked last; with scale 2, A's icon is cropped at y 18 and is 26 by 18
      // pixels.
      if (!newBuffB && up.showIconB) {
         iconY = 0;
      }

      up.showIconB = newBuffB;
      boolean newBuffA = p.input().readBoolean();
      if (!newBuffA && up.showIconA) {
         iconY = 9 * BaseScreen.scale;
      }

      up.showIconA = newBuffA;
      if (iconY >= 0) {
         Game.showItemGain(0, up.mapX * Board.tileSize + 11, up.mapY * Board.tileSize, MathUtil.crop(0, iconY, 13 * BaseScreen.scale, 9 * BaseScreen.scale, FarmScreen.buildingIcons), -1);
      }

   }

   /**
    * Reads a unit's state in wire order: age in minutes, growth percent, product count, last
    * stage, harvestable, then flags A and B. For an Animal, the product count is kept and hungry
    * copies harvestable.
    */
   private static void readUnitState(Crop crop, Packet p) throws IOException {
      crop.ageMinutes = p.input().readInt();
      byte newPercent = (byte)p.input().readByte();
      FarmScreen.showChange(crop.growthPercent, newPercent, (UpgradeSlot)null, crop);
      crop.growthPercent = newPercent;
      byte products = (byte)p.input().readByte();
      crop.lastStage = (byte)p.input().readByte();
      crop.harvestable = p.input().readBoolean();
      if (crop instanceof Animal) {
         ((Animal)crop).productCount = products;
         ((Animal)crop).hungry = crop.harvestable;
      }
      boolean newBuffA = p.input().readBoolean();
      boolean newBuffB = p.input().readBoolean();
      int iconY = -1;
      if (!newBuffA && crop.buffFlags[0]) {
         iconY = 0;
      }

      // If both flags clear, B's row at 13 times scale wins because it is checked last.
      if (!newBuffB && crop.buffFlags[1]) {
         iconY = 13 * BaseScreen.scale;
      }

      if (iconY >= 0) {
         Game.showItemGain(0, crop.x, crop.y - crop.height, MathUtil.crop(0, iconY, 9 * BaseScreen.scale, 13 * BaseScreen.scale, FarmScreen.cropIcons), -1);
      }

      // Flags are stored only after the comparison above, which needs the previous values.
      crop.buffFlags[0] = newBuffA;
      crop.buffFlags[1] = newBuffB;
   }

   /**
    * Rebuilds the farm from a full snapshot and hands the new lists to loadFarm. Farm id -1
    * carries no plots or units, but the silo block follows either way.
    */
   private static void readSnapshot(Packet p) throws IOException {
      int farmId = p.input().readInt();
      Vector newPlots = new Vector();
      Vector newUnits = new Vector();
      byte plotCount = 0;
      if (farmId != -1) {
         plotCount = (byte)p.input().readByte();

         for(int i = 0; i < plotCount; ++i) {
            UpgradeSlot b = new UpgradeSlot();
            b.cropId = (byte)p.input().readByte();
            // A cropId of -1 is an empty plot with no state bytes after it.
            if (b.cropId == -1) {
               newPlots.addElement(b);
            } else {
               readBuildingState(b, p);
               newPlots.addElement(b);
            }
         }

         byte unitCount = (byte)p.input().readByte();
         // When the board is off map 24 or the snapshot is another player's farm, the held animals
         // are cleared and the per-type counters are reset, so new objects are built below.
         if (Board.mapId != 24 || GameMidlet.current.id != farmId) {
            Warrior.warriorCount = 0;
            Archer.nextId = 0;
            MapScene.instanceCount = 0;
            FarmScreen.animals.removeAllElements();
         }

         for(int i = 0; i < unitCount; ++i) {
            Crop animal = null;
            byte unitType = (byte)p.input().readByte();
            int heldCount = FarmScreen.animals.size();
            // On map 24 with the same number of units held, existing objects are reused by
            // position and only their state is refreshed. Otherwise a unit is created from its
            // render mode, 1 to 4.
            if (Board.mapId == 24 && heldCount != 0 && heldCount == unitCount) {
               FarmScreen.findAnimal(i);
               animal = (Crop)FarmScreen.animals.elementAt(i);
            } else {
               ItemInfo ui = ItemDb.findAnimal(unitType);
               if (unitType != -1) {
                  switch(ui.renderMode) {
                  case 1:
                     animal = new MapScene(i, unitType);
                     break;
                  case 2:
                     animal = new Warrior(i, unitType);
                     break;
                  case 3:
                     animal = new Archer(i, unitType);
                     break;
                  case 4:
                     animal = new Builder(i, unitType);
                  }
               }
            }

            // Only units with a type other than -1 and a created object get their state read and
            // are kept.
            if (unitType != -1 && animal != null) {
               animal.plantType = unitType;
               readUnitState(animal, p);
               newUnits.addElement(animal);
            }
         }
      }

      byte spareRows = (byte)p.input().readByte();
      byte spareCols = (byte)p.input().readByte();
      FarmScreen.silo = new BlockManager();
      FarmScreen.silo.level = (short)p.input().readShort();
      FarmScreen.silo.size = (short)p.input().readShort();
      FarmScreen.silo.strength = (short)p.input().readShort();
      FarmScreen.silo.interval = (short)p.input().readShort();
      // These two shorts are read only to stay aligned.
      p.input().readShort();
      p.input().readShort();
      // The silo timer arrives in minutes, so 2 becomes 120 seconds.
      FarmScreen.silo.upgradeRemaining = p.input().readShort() * 60;

      // One level byte per plot follows the silo block; with farm id -1 there are none.
      for(int i = 0; i < plotCount; ++i) {
         ((UpgradeSlot)newPlots.elementAt(i)).level = p.input().readByte();
      }

      short craftRecipe = 0;
      int craftSeconds = 0;
      // The craft fields are read only when bytes remain; otherwise there is no recipe and the
      // time is zero.
      if (p.input().available() > 0) {
         craftRecipe = p.input().readShort();
         craftSeconds = p.input().readShort() * 60;
      }

      FarmScreen.getInstance().loadFarm(farmId, newPlots, newUnits, spareRows, spareCols, craftRecipe, craftSeconds);
   }
}
