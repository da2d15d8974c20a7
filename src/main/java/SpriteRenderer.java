/*
 * Loads and caches images by their index into imageNames, slices map images into groups, and runs
 * a deferred draw queue. The shape and image add methods cull each item with isOnScreen against a
 * 176 by 208 window at Level.camX, Level.camY, then store its fields in parallel arrays at slot
 * itemCount; advanceItemIndex records that slot in itemOrder. drawItem later replays one slot on a
 * Graphics, dispatching on itemType. It also offers box collision through rectsOverlap and
 * collides, and a bit test.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteRenderer {
  public static Random random = new Random();

  /**
   * This is the boundary in drawImageItem between imageNames indices and map-image indices; only 0
   * to 76 are valid imageNames entries.
   */
  public static final int MAX_IMAGE_REF = 200;

  /**
   * An entry's position is its image index for getImage and addImageItem, and the name is loaded
   * as "/images/" + name + ".png".
   */
  public static final String[] imageNames = {
     "bg",            // 0
     "bg11",          // 1
     "bg12",          // 2
     "bg2",           // 3
     "bg3",           // 4
     "BOSS",          // 5
     "cord1",         // 6
     "cord2",         // 7
     "cord3",         // 8
     "cp",            // 9
     "decorate1",     // 10
     "decorate10",    // 11
     "decorate11",    // 12
     "decorate12",    // 13
     "decorate13",    // 14
     "decorate14",    // 15
     "decorate15",    // 16
     "decorate16",    // 17
     "decorate2",     // 18
     "decorate3",     // 19
     "decorate4",     // 20
     "decorate5",     // 21
     "decorate6",     // 22
     "decorate7",     // 23
     "decorate8",     // 24
     "decorate9",     // 25
     "dier",          // 26
     "disan",         // 27
     "diyi",          // 28
     "donghua1",      // 29
     "donghua2",      // 30
     "donghua3",      // 31
     "eat",           // 32
     "eat_effect",    // 33
     "effect",        // 34
     "enemy1",        // 35
     "enemy2",        // 36
     "enemy3",        // 37
     "enemy4",        // 38
     "enemy5",        // 39
     "enemy6",        // 40
     "enemy7",        // 41
     "enemy8",        // 42
     "enemy9",        // 43
     "fish",          // 44
     "guoguan",       // 45
     "interface",     // 46
     "lian",          // 47
     "loading1",      // 48
     "loading2",      // 49
     "logo",          // 50
     "lose1",         // 51
     "lose2",         // 52
     "menu",          // 53
     "menubg",        // 54
     "menupointer",   // 55
     "monternet",     // 56
     "number",        // 57
     "open1",         // 58
     "open2",         // 59
     "pa2",           // 60
     "pass",          // 61
     "pass2",         // 62
     "pass3",         // 63
     "point",         // 64
     "role",          // 65
     "show",          // 66
     "sp",            // 67
     "trap1",         // 68
     "trap2",         // 69
     "trap3",         // 70
     "trap4",         // 71
     "trap7",         // 72
     "wastebin",      // 73
     "xiaoguan1i",    // 74
     "xiaoguan2",     // 75
     "xiaoguan3"      // 76
  };

  /**
   * Only ITEM_KIND_5 is used here, as the itemType of queued image items; drawItem handles kinds 0
   * to 5.
   */
  public static final byte ITEM_KIND_0 = 0;
  public static final byte ITEM_KIND_1 = 1;
  public static final byte ITEM_KIND_2 = 2;
  public static final byte ITEM_KIND_3 = 3;
  public static final byte ITEM_KIND_4 = 4;
  public static final byte ITEM_KIND_5 = 5;
  public static final byte ITEM_KIND_6 = 6;
  public static final byte ITEM_KIND_7 = 7;
  public static final byte ITEM_KIND_8 = 8;
  public static final byte ITEM_KIND_9 = 9;
  public static final byte ITEM_KIND_10 = 10;
  public static final byte ITEM_KIND_11 = 11;
  public static final byte ITEM_KIND_12 = 12;
  public static final byte ITEM_KIND_13 = 13;
  public static final byte ITEM_KIND_14 = 14;
  public static final byte ITEM_KIND_15 = 15;
  public static final byte ITEM_KIND_16 = 16;
  public static final byte ITEM_KIND_17 = 17;
  public static final byte ITEM_KIND_18 = 18;
  public static final byte ITEM_KIND_19 = 19;
  public static final byte ITEM_KIND_20 = 20;
  public static final byte ITEM_KIND_21 = 21;
  public static final byte ITEM_KIND_22 = 22;
  public static final byte ITEM_KIND_23 = 23;
  public static final byte ITEM_KIND_24 = 24;
  public static final byte ITEM_KIND_25 = 25;
  public static final byte ITEM_KIND_26 = 26;
  public static final byte ITEM_KIND_27 = 27;
  public static final byte ITEM_KIND_28 = 28;
  public static final byte ITEM_KIND_29 = 29;
  public static final byte ITEM_KIND_30 = 30;
  public static final byte ITEM_KIND_31 = 31;
  public static final byte ITEM_KIND_32 = 32;
  public static final byte ITEM_KIND_33 = 33;
  public static final byte ITEM_KIND_34 = 34;
  public static final byte ITEM_KIND_35 = 35;
  public static final byte ITEM_KIND_36 = 36;
  public static final byte ITEM_KIND_37 = 37;
  public static final byte ITEM_KIND_38 = 38;
  public static final byte ITEM_KIND_39 = 39;
  public static final byte ITEM_KIND_40 = 40;
  public static final byte ITEM_KIND_41 = 41;
  public static final byte ITEM_KIND_42 = 42;
  public static final byte ITEM_KIND_43 = 43;
  public static final byte ITEM_KIND_44 = 44;
  public static final byte ITEM_KIND_45 = 45;
  public static final byte ITEM_KIND_46 = 46;
  public static final byte ITEM_KIND_47 = 47;
  public static final byte ITEM_KIND_48 = 48;
  public static final byte ITEM_KIND_49 = 49;
  public static final byte ITEM_KIND_50 = 50;
  public static final byte ITEM_KIND_51 = 51;
  public static final byte ITEM_KIND_52 = 52;
  public static final byte ITEM_KIND_53 = 53;
  public static final byte ITEM_KIND_54 = 54;
  public static final byte ITEM_KIND_55 = 55;
  public static final byte ITEM_KIND_56 = 56;
  public static final byte ITEM_KIND_57 = 57;
  public static final byte ITEM_KIND_58 = 58;
  public static final byte ITEM_KIND_59 = 59;
  public static final byte ITEM_KIND_60 = 60;
  public static final byte ITEM_KIND_61 = 61;
  public static final byte ITEM_KIND_62 = 62;
  public static final byte ITEM_KIND_63 = 63;
  public static final byte ITEM_KIND_64 = 64;
  public static final byte ITEM_KIND_65 = 65;
  public static final byte ITEM_KIND_66 = 66;
  public static final byte ITEM_KIND_67 = 67;
  public static final byte ITEM_KIND_68 = 68;
  public static final byte ITEM_KIND_69 = 69;
  public static final byte ITEM_KIND_70 = 70;
  public static final byte ITEM_KIND_71 = 71;
  public static final byte ITEM_KIND_72 = 72;
  public static final byte ITEM_KIND_73 = 73;
  public static final byte ITEM_KIND_74 = 74;
  public static final byte ITEM_KIND_75 = 75;
  public static final byte ITEM_KIND_76 = 76;

  /**
   * isOnScreen handles only these two anchors and returns false for any other, so shape and image
   * items with another anchor are never queued.
   */
  public static final int TOP_ANCHOR = Graphics.TOP | Graphics.LEFT;
  public static final int BOTTOM_ANCHOR = Graphics.BOTTOM | Graphics.LEFT;

  /**
   * loadedImages caches getImage results per imageNames index; loadedMapImages is a separate cache
   * that only drawImageItem fills, for indices from 1000; mapImages holds five groups of map
   * images, indexed by group and then by slot.
   */
  private static Image[] loadedImages;
  private static Image[] loadedMapImages;
  private static Image[][] mapImages;

  public static final byte FACING_NONE = 0;
  public static final byte FACING_MIRROR = 1;
  public static final byte FACING_FLIP = 2;
  public static final byte FACING_ROT180 = 3;
  public static final byte ALIGN_0 = 0;
  public static final byte ALIGN_1 = 1;
  public static final byte ALIGN_2 = 2;
  public static final byte ALIGN_3 = 3;
  public static final byte ALIGN_4 = 4;
  public static final byte ALIGN_5 = 5;

  /**
   * This is the capacity of the item queue; itemCount returns to 0 when it reaches this value, so
   * the 201st item overwrites slot 0.
   */
  public static final int MAX_ITEMS = 200;
  static int itemCount = 0;
  /**
   * itemOrder[k] holds the slot written by the add call that found itemOrderCursor at k. Nothing
   * here lowers the cursor, so it must be reset before it reaches MAX_ITEMS, or the store throws
   * ArrayIndexOutOfBoundsException.
   */
  public static int[] itemOrder = new int[MAX_ITEMS];
  public static short itemOrderCursor = 0;
  /**
   * These are parallel per-slot arrays. An add call writes only the fields its kind needs, so
   * other fields keep the values of the last item that used the slot. Coordinates and sizes are
   * cast to short, so values outside -32768 to 32767 wrap.
   */
  static short[] itemOffsetX = new short[MAX_ITEMS];
  static short[] itemOffsetY = new short[MAX_ITEMS];
  static short[] itemWidth = new short[MAX_ITEMS];
  static short[] itemHeight = new short[MAX_ITEMS];
  static short[] itemX = new short[MAX_ITEMS];
  static short[] itemY = new short[MAX_ITEMS];
  static short[] itemW = new short[MAX_ITEMS];
  static short[] itemH = new short[MAX_ITEMS];
  static short[] itemArcW = new short[MAX_ITEMS];
  static short[] itemArcH = new short[MAX_ITEMS];
  static short[] itemLayer = new short[MAX_ITEMS];
  static short[] itemImageIndex = new short[MAX_ITEMS];
  /**
   * Holds the Graphics anchor for every item kind; drawItem reads drawing colours from itemColor.
   */
  static int[] itemAnchor = new int[MAX_ITEMS];
  static byte[] itemFacing = new byte[MAX_ITEMS];
  static boolean[] itemFilled = new boolean[MAX_ITEMS];
  static int[] itemColor = new int[MAX_ITEMS];
  static String[] itemText = new String[MAX_ITEMS];
  static byte[] itemType = new byte[MAX_ITEMS];

  public static final byte PAINT_15 = 15;
  public static final byte PAINT_14 = 14;
  public static final byte PAINT_13 = 13;
  public static final byte PAINT_12 = 12;
  public static final byte PAINT_11 = 11;
  public static final byte PAINT_10 = 10;
  public static final byte PAINT_9 = 9;
  public static final byte PAINT_8 = 8;
  public static final byte PAINT_7 = 7;
  public static final byte PAINT_6 = 6;
  public static final byte PAINT_5 = 5;
  public static final byte PAINT_4 = 4;
  public static final byte PAINT_3 = 3;
  public static final byte PAINT_2 = 2;
  public static final byte PAINT_1 = 1;
  public static final byte PAINT_0 = 0;

  static
  {
      // Both caches get one slot per imageNames entry; in mapImages, map indices 200 to 999 fall
      // in groups 1 to 4.
      loadedImages = new Image[imageNames.length];
      loadedMapImages = new Image[imageNames.length];
      mapImages = new Image[5][];
  }

  /**
   * Loads lazily: the first call for an index reads the PNG and caches it, and later calls return
   * the cached Image until releaseImage or releaseAllImages clears it. A failed load caches null,
   * so the next call tries again.
   */
  public static Image getImage(int index) {
    Image image = loadedImages[index];
    if (image == null) {
      loadedImages[index] = loadImage(imageNames[index]);
      image = loadedImages[index];
    }
    return image;
  }

  /**
   * Each of these three helpers allocates a new image. drawImageItem applies the same transforms
   * at draw time through FACING_MIRROR to FACING_ROT180.
   */
  public static Image mirrorImage(Image image) {
    return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR);
  }

  public static Image flipImage(Image image) {
    // TRANS_MIRROR_ROT180 gives the same result as flipping the image top to bottom.
    return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR_ROT180);
  }

  public static Image rotateImage180(Image image) {
    return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_ROT180);
  }

  /**
   * Splits the index into group index/200 and slot index%200; for example, 437 gives group 2, slot
   * 37. The group must be 0 to 4 and already filled, or this throws.
   */
  public static Image getMapImage(int index) {
     int group = index/200;
     int slot = index%200;
     return mapImages[group][slot];
  }

   /**
    * Replaces group m with one image per name, each loaded from /images/map/<name>.png; a name
    * that fails to load leaves its slot null. It always returns null, so callers read the images
    * through getMapImage.
    */
   public static Image[] loadMapImages(String[] imageNames, int m) {
     mapImages[m] = null;
     mapImages[m] = new Image[imageNames.length];
     for (int i = 0; i < imageNames.length; i++) {
     try {
        mapImages[m][i] = Image.createImage("/images/map/" + imageNames[i] + ".png");
     } catch (IOException e) {}
   }
     return null;
   }

  /**
   * Image.createImage(int, int) returns a mutable image filled with white.
   */
  public static Image createBlankImage(int width, int height) {
    return Image.createImage(width, height);
  }

  /**
   * If the resource is missing or cannot be decoded, this prints the stack trace and returns null.
   */
  public static Image loadImage(String imageName) {
    Image i = null;
    try {
      i = Image.createImage("/images/" + imageName + ".png");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return i;
  }

  /**
   * Cuts a group out of the source sheet: each coords row is {x, y, width, height}, so row {0, 16,
   * 32, 16} takes the 32 by 16 block that starts 16 pixels down. The sheet is released afterwards,
   * so the next getImage for source loads it again.
   */
  public static void sliceMapImages(int source, short[][] coords, int group) {
    mapImages[group] = new Image[coords.length];
    for (int i = 0; i < coords.length; i++) {
      mapImages[group][i] = Image.createImage(getImage(source), coords[i][0], coords[i][1], coords[i][2], coords[i][3], 0);
    }
    releaseImage(source);
  }

  public static void releaseImage(int index) {
      loadedImages[index] = null;
  }

  /**
   * Drops every cache, all map groups included, and allocates empty ones; later getImage calls
   * reload from resources, and getMapImage throws until its groups are filled again.
   */
  public static void releaseAllImages() {
    loadedImages = null;
    loadedMapImages = null;
    mapImages = null;
    loadedImages = new Image[imageNames.length];
    loadedMapImages = new Image[imageNames.length];
    mapImages = new Image[5][];
  }

  /**
   * Queues text without an on-screen check. drawItem case 4 hands anchor and color to drawText.
   */
  public static void addTextItem(byte type, String text, int x, int y, int anchor, int color, int layer) {
    itemText[itemCount] = text;
    itemType[itemCount] = type;
    itemX[itemCount] = (short) x;
    itemY[itemCount] = (short)y;
    itemAnchor[itemCount] = anchor;
    itemColor[itemCount] = color;
    itemLayer[itemCount] = (short) layer;
    advanceItemIndex();
  }

  /**
   * Queued only if isOnScreen passes. anchor is checked by isOnScreen and compared with
   * TOP_ANCHOR in drawItem.
   */
  public static void addFilledItem(byte type, int x, int y, int w, int h, boolean filled, int anchor, int color, int layer) {
    if (isOnScreen(x, y, w, h, anchor)) {
      itemType[itemCount] = type;
      itemX[itemCount] = (short)x;
      itemY[itemCount] = (short) y;
      itemW[itemCount] = (short) w;
      itemH[itemCount] = (short) h;
      itemFilled[itemCount] = filled;
      itemAnchor[itemCount] = anchor;
      itemColor[itemCount] = color;
      itemLayer[itemCount] = (short)layer;
      advanceItemIndex();
    }
  }

  /**
   * For round rectangles (kind 0) arcW and arcH are the corner arc sizes; for arcs (kind 2)
   * drawItem passes them to fillArc or drawArc as start angle and arc angle in degrees. Only this
   * add method writes itemArcW and itemArcH.
   */
  public static void addShapeItem(byte type, int x, int y, int w, int h, int arcW, int arcH, boolean filled, int anchor, int color, int layer) {
    if (isOnScreen(x, y, w, h, anchor)) {
      itemType[itemCount] = type;
      itemX[itemCount] = (short) x;
      itemY[itemCount] = (short) y;
      itemW[itemCount] = (short) w;
      itemH[itemCount] = (short) h;
      itemArcW[itemCount] = (short) arcW;
      itemArcH[itemCount] = (short) arcH;
      itemFilled[itemCount] = filled;
      itemAnchor[itemCount] = anchor;
      itemColor[itemCount] = color;
      itemLayer[itemCount] = (short) layer;
      advanceItemIndex();
    }
  }

  public static void addOutlineItem(byte type, int x, int y, int w, int h, int anchor, int color, int layer) {
    if (isOnScreen(x, y, w,  h, anchor)) {
      itemType[itemCount] = type;
      itemX[itemCount] = (short) x;
      itemY[itemCount] = (short) y;
      itemW[itemCount] = (short) w;
      itemH[itemCount] = (short) h;
      itemAnchor[itemCount] = anchor;
      itemColor[itemCount] = color;
      itemLayer[itemCount] = (short) layer;
      advanceItemIndex();
    }
  }

  /**
   * Draws the whole image from offset 0,0. The first getImage call loads the image if it is not
   * cached.
   */
  public static void addImageItem(int imageIndex, int x, int y, int anchor, byte facing, int layer) {
    // imageIndex must be 0 to 76, because getImage indexes imageNames; if loading fails, getWidth
    // throws NullPointerException.
    if (isOnScreen(x, y, getImage(imageIndex).getWidth(), getImage(imageIndex).getHeight(), anchor)) {
      itemImageIndex[itemCount] = (short) imageIndex;
      itemX[itemCount] = (short) x;
      itemY[itemCount] = (short) y;
      itemOffsetX[itemCount] = 0;
      itemOffsetY[itemCount] = 0;
      itemWidth[itemCount] = (short) getImage(imageIndex).getWidth();
      itemHeight[itemCount] = (short) getImage(imageIndex).getHeight();
      itemAnchor[itemCount] = anchor;
      itemFacing[itemCount] = facing;
      itemLayer[itemCount] = (short) layer;
      itemType[itemCount] = ITEM_KIND_5;
      advanceItemIndex();
    }
  }

  /**
   * regionX and regionY are the source offsets into the image, and width and height are the size
   * of the region.
   */
  public static void addImageRegionItem(int imageIndex, int x, int y, int regionX, int regionY, int width, int height, int anchor, byte facing, int layer) {
    // Unlike addImageItem this never calls getImage, so map indices from 200 up can be queued;
    // culling uses the region size, not the image size.
    if (isOnScreen(x, y, width, height, anchor)) {
      itemImageIndex[itemCount] = (short) imageIndex;
      itemX[itemCount] = (short) x;
      itemY[itemCount] = (short) y;
      itemOffsetX[itemCount] = (short) regionX;
      itemOffsetY[itemCount] = (short) regionY;
      itemWidth[itemCount] = (short) width;
      itemHeight[itemCount] = (short) height;
      itemAnchor[itemCount] = anchor;
      itemFacing[itemCount] = facing;
      itemLayer[itemCount] = (short) layer;
      itemType[itemCount] = ITEM_KIND_5;
      advanceItemIndex();
    }
  }

  // frame holds {offsetX, offsetY, width, height}
  public static void addImageItemBytes(int imageIndex, int x, int y, byte[] frame, int anchor, byte facing, int layer) {
    // Offsets and sizes come from a byte array, so each is limited to -128..127.
    if (isOnScreen(x, y, frame[2], frame[3], anchor)) {
      itemImageIndex[itemCount] = (short) imageIndex;
      itemX[itemCount] = (short) x;
      itemY[itemCount] = (short) y;
      itemOffsetX[itemCount] = frame[0];
      itemOffsetY[itemCount] = frame[1];
      itemWidth[itemCount] = frame[2];
      itemHeight[itemCount] = frame[3];
      itemAnchor[itemCount] = anchor;
      itemFacing[itemCount] = facing;
      itemLayer[itemCount] = (short) layer;
      itemType[itemCount] = ITEM_KIND_5;
      advanceItemIndex();
    }
  }

  /**
   * frame uses the same {offsetX, offsetY, width, height} layout as in addImageItemBytes.
   */
  public static void addImageItemShorts(int imageIndex, int x, int y, short[] frame, int anchor, byte facing, int layer) {
    // The values are copied without a cast, so the full short range is kept.
    if (isOnScreen(x, y, frame[2], frame[3], anchor)) {
      itemImageIndex[itemCount] = (short) imageIndex;
      itemX[itemCount] = (short) x;
      itemY[itemCount] = (short) y;
      itemOffsetX[itemCount] = frame[0];
      itemOffsetY[itemCount] = frame[1];
      itemWidth[itemCount] = frame[2];
      itemHeight[itemCount] = frame[3];
      itemAnchor[itemCount] = anchor;
      itemFacing[itemCount] = facing;
      itemLayer[itemCount] = (short) layer;
      itemType[itemCount] = ITEM_KIND_5;
      advanceItemIndex();
    }
  }

  /**
   * Each int in frame is cast to short, so 40000 becomes -25536.
   */
  public static void addImageItemInts(int imageIndex, int x, int y, int[] frame, int anchor, byte facing, int layer) {
    if (isOnScreen(x, y, frame[2], frame[3], anchor)) {
      itemImageIndex[itemCount] = (short) imageIndex;
      itemX[itemCount] = (short) x;
      itemY[itemCount] = (short) y;
      itemOffsetX[itemCount] = (short) frame[0];
      itemOffsetY[itemCount] = (short) frame[1];
      itemWidth[itemCount] = (short) frame[2];
      itemHeight[itemCount] = (short) frame[3];
      itemAnchor[itemCount] = anchor;
      itemFacing[itemCount] = facing;
      itemLayer[itemCount] = (short) layer;
      itemType[itemCount] = ITEM_KIND_5;
      advanceItemIndex();
    }
  }

  /**
   * Resolves imageIndex to an Image, culls again, picks the Sprite transform from facing, trims
   * the source region to the image bounds and draws it with drawRegion at x, y. The image is
   * resolved, and loaded if needed, before the cull.
   */
  public static void drawImageItem(Graphics g, int imageIndex, int x, int y, int regionX, int regionY, int regionWidth, int regionHeight, int anchor, int facing) {
    int transform = 0;
    // indices from 200 address sliced map images, from 1000 the map image cache
    if (imageIndex >= 1000 && loadedMapImages[imageIndex % 1000] == null) {
      loadedMapImages[imageIndex % 1000] = loadImage(imageNames[imageIndex % 1000]);
    }
    Image image = imageIndex >= MAX_IMAGE_REF ? imageIndex < 1000 ? getMapImage(imageIndex) : loadedMapImages[imageIndex%1000] : getImage(imageIndex);
    // This cull uses Level.camX and camY at draw time, which can differ from their values when the
    // item was queued.
    if (isOnScreen(x, y, regionWidth, regionHeight, anchor)) {
      // facing picks the transform. FACING_NONE, or any value not listed, draws the image
      // untransformed.
      switch (facing) {
        case FACING_MIRROR: {
          transform = Sprite.TRANS_MIRROR;
          break;
        }
        case FACING_FLIP: {
          transform = Sprite.TRANS_MIRROR_ROT180;
          break;
        }
        case FACING_ROT180: {
          transform = Sprite.TRANS_ROT180;
          break;
        }
        default: {
          break;
        }
      }
      // Trims the region to the image: with an image 40 wide, regionX 30 and regionWidth 20, the
      // width becomes 10. This keeps drawRegion from reading past the edge, which it rejects with
      // IllegalArgumentException.
      if (regionX + regionWidth >= image.getWidth()) {
        regionWidth = image.getWidth() - regionX;
      }
      if (regionY + regionHeight >= image.getHeight()) {
        regionHeight = image.getHeight() - regionY;
      }
      // A region that starts at or beyond the image edge, or has a negative offset, leaves nothing
      // valid to draw, so the call returns before drawRegion.
      if (regionWidth <= 0 || regionHeight <= 0 || regionX < 0 || regionY < 0) {
        return;
      }
      g.drawRegion(image, regionX, regionY, regionWidth, regionHeight, transform, x, y, anchor);
    }
  }

  /**
   * Tests the box against a 176 by 208 window whose top-left corner is at Level.camX, Level.camY.
   * With TOP_ANCHOR y is the top edge, so x = camX - w fails and x = camX - w + 1 passes. With
   * BOTTOM_ANCHOR y is the bottom edge, and the box passes while its bottom is below the window
   * top and its top, y - h, is above row 208.
   */
  public static final boolean isOnScreen(final int x, final int y, final int w, final int h, final int anchor) {
    switch (anchor) {
      case TOP_ANCHOR: {
        if (x - Level.camX > -w && x - Level.camX < 176 && y - Level.camY > -h && y - Level.camY < 208) {
          return true;
        }
        break;
      }
      case BOTTOM_ANCHOR: {
        if (x - Level.camX > -w && x - Level.camX < 176 && y - Level.camY > 0 && y - Level.camY < 208 + h) {
          return true;
        }
        break;
      }
      default: {
        break;
      }
    }
    return false;
  }

  /**
   * Treats each y as a bottom edge, computes the top as y - h, then tests both axes with <=, so
   * boxes that only share an edge count: x1 = 0, w1 = 10 and x2 = 10 overlap on x.
   */
  public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
    int top1 = y1 - h1;
    int top2 = y2 - h2;
    if (x1 <= x2 + w2 && x2 <= x1 + w1 && top1 <= top2 + h2 && top2 <= top1 + h1) {
      return true;
    }
    return false;
  }

  public static boolean collides(GameObject o1, GameObject o2) {
    if (rectsOverlap(o1.x, o1.y, o1.width, o1.height, o2.x, o2.y, o2.width, o2.height)) {
      return true;
    }
    return false;
  }

  /**
   * A non-zero color draws the string once in that colour. Color 0 draws it twice: the first pass,
   * clipped to a band 20 high from y, is then overdrawn from y + 8 down by the second colour,
   * leaving the top 8 rows in the first. The clip is then set to 176 by 208 at the camera origin,
   * which replaces any clip the caller had set.
   */
  public static void drawText(Graphics g, String textString, int x, int y, int anchors, int color) {
    if (color != 0) {
      g.setColor(color);
      g.drawString(textString, x, y, anchors);
    } else {
      g.setClip(Level.camX, y, 176, 20);
      g.setColor(255, 180, 21);
      g.drawString(textString, x, y, anchors);
      g.setClip(Level.camX, y + 8, 176, 20);
      g.setColor(217, 128, 0);
      g.drawString(textString, x, y, anchors);
      g.setClip(Level.camX, Level.camY, 176, 208);
    }
  }

  // records the slot in the draw order and wraps the item ring buffer
  private static void advanceItemIndex() {
    // Stores before incrementing: with itemOrderCursor 3 and itemCount 7, itemOrder[3] becomes 7
    // and the cursor becomes 4.
    itemOrder[itemOrderCursor++] = itemCount;
    // Increments first and then compares, so itemCount 199 becomes 200, equals MAX_ITEMS and is
    // reset to 0, which keeps slots within 0 to 199.
    itemCount = ++itemCount == MAX_ITEMS ? 0 : itemCount;
  }

  /**
   * Replays the item in slot index according to its itemType; an itemType outside 0 to 5 draws
   * nothing. Coordinates are passed to Graphics as stored, with no camera offset subtracted.
   */
  public static void drawItem(Graphics g, int index) {
    switch (itemType[index]) {
      case 0: {
         // Any anchor other than TOP_ANCHOR is treated as bottom-left: y = 100 with h = 20 gives a
         // top of 80.
         int top = itemY[index];
          if(itemAnchor[index] != TOP_ANCHOR) {
             top = itemY[index] - itemH[index];
         }
        g.setColor(itemColor[index]);
        if (itemFilled[index]) {
          g.fillRoundRect(itemX[index], top, itemW[index], itemH[index], itemArcW[index], itemArcH[index]);
        } else {
          g.drawRoundRect(itemX[index], top, itemW[index], itemH[index], itemArcW[index], itemArcH[index]);
        }
        break;
      }
      case 1: {
         int top = itemY[index];
          if(itemAnchor[index] != TOP_ANCHOR) {
             top = itemY[index] - itemH[index];
         }
         g.setColor(itemColor[index]);
        if (itemFilled[index]) {
         g.fillRect(itemX[index], top, itemW[index], itemH[index]);
       } else {
         g.drawRect(itemX[index], top, itemW[index], itemH[index]);
       }
        break;
      }
        //arc
      case 2: {
         int top = itemY[index];
          if(itemAnchor[index] != TOP_ANCHOR) {
             top = itemY[index] - itemH[index];
         }
        g.setColor(itemColor[index]);
        if (itemFilled[index]) {
          g.fillArc(itemX[index], top, itemW[index], itemH[index], itemArcW[index], itemArcH[index]);
        } else {
          g.drawArc(itemX[index], top, itemW[index], itemH[index], itemArcW[index], itemArcH[index]);
        }
        break;
      }
      case 3: {
         g.setColor(itemColor[index]);
       // For lines itemW and itemH are the end point x2, y2, not a size.
       g.drawLine(itemX[index], itemY[index], itemW[index], itemH[index]);
       break;
       }
      case 4: {
        // Text is not culled, either when it is queued or here.
        drawText(g, itemText[index], itemX[index], itemY[index], itemAnchor[index], itemColor[index]);
        break;
      }
      case 5: {
        drawImageItem(g, itemImageIndex[index], itemX[index], itemY[index], itemOffsetX[index], itemOffsetY[index], itemWidth[index], itemHeight[index], itemAnchor[index], itemFacing[index]);
        break;
      }
    }
  }

  /**
   * Shifts right by index and tests the lowest bit: bitfield 6 (binary 110) with index 2 gives
   * true, and index 0 gives false. The short is sign-extended to int, so indices 15 to 31 all read
   * the sign bit.
   */
  public static boolean testBit(short bitfield, byte index) {
    return ((bitfield >> index) & 1) == 1;
  }
}
