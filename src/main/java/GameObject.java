/**
 * Base for game entities: it holds public position, size, health, timers and a type code that
 * subclasses fill in, and it declares update and render for each subclass to implement. Position
 * and size feed SpriteRenderer.collides, which treats y as the bottom edge, so a box covers y -
 * height up to y. The ENTITY_TYPE constants are byte codes for the type field; 8 and 16 have no
 * constant, and 20 has two names.
 */
public abstract class GameObject {
  public static final byte ENTITY_TYPE_0 = 0;
  public static final byte ENTITY_TYPE_1 = 1;
  public static final byte ENTITY_TYPE_2 = 2;
  public static final byte ENTITY_TYPE_3 = 3;
  public static final byte ENTITY_TYPE_4 = 4;
  public static final byte ENTITY_TYPE_5 = 5;
  public static final byte ENTITY_TYPE_6 = 6;
  public static final byte ENTITY_TYPE_7 = 7;
  public static final byte ENTITY_TYPE_9 = 9;
  public static final byte ENTITY_TYPE_10 = 10;
  public static final byte ENTITY_TYPE_11 = 11;
  public static final byte ENTITY_TYPE_12 = 12;
  public static final byte ENTITY_TYPE_13 = 13;
  public static final byte ENTITY_TYPE_14 = 14;
  public static final byte ENTITY_TYPE_15 = 15;
  public static final byte ENTITY_TYPE_17 = 17;
  public static final byte ENTITY_TYPE_18 = 18;
  public static final byte ENTITY_TYPE_19 = 19;
  public static final byte ENTITY_TYPE_20 = 20;
  /**
   * This has the same value as ENTITY_TYPE_20, so a switch on type cannot use both as case labels;
   * the compiler rejects duplicate cases.
   */
  public static final byte ENTITY_TYPE_20_ALT = 20;
  public static final byte ENTITY_TYPE_21 = 21;
  public static final byte ENTITY_TYPE_22 = 22;
  public static final byte ENTITY_TYPE_23 = 23;
  public static final byte ENTITY_TYPE_24 = 24;
  public static final byte ENTITY_TYPE_25 = 25;
  public static final byte ENTITY_TYPE_26 = 26;
  public static final byte ENTITY_TYPE_27 = 27;
  public static final byte ENTITY_TYPE_28 = 28;
  public static final byte ENTITY_TYPE_29 = 29;
  public static final byte ENTITY_TYPE_30 = 30;
  public static final byte ENTITY_TYPE_31 = 31;
  public static final byte ENTITY_TYPE_32 = 32;
  public static final byte ENTITY_TYPE_33 = 33;
  public static final byte ENTITY_TYPE_34 = 34;
  public static final byte ENTITY_TYPE_35 = 35;
  public static final byte ENTITY_TYPE_36 = 36;
  public static final byte ENTITY_TYPE_37 = 37;
  public static final byte ENTITY_TYPE_38 = 38;
  public static final byte ENTITY_TYPE_39 = 39;
  public static final byte ENTITY_TYPE_40 = 40;
  public static final byte ENTITY_TYPE_41 = 41;
  public static final byte ENTITY_TYPE_42 = 42;
  public static final byte ENTITY_TYPE_43 = 43;
  public static final byte ENTITY_TYPE_44 = 44;
  public static final byte ENTITY_TYPE_45 = 45;
  public static final byte ENTITY_TYPE_46 = 46;
  public static final byte ENTITY_TYPE_47 = 47;
  public static final byte ENTITY_TYPE_48 = 48;
  public static final byte ENTITY_TYPE_49 = 49;
  public static final byte ENTITY_TYPE_50 = 50;
  public static final byte ENTITY_TYPE_51 = 51;
  public static final byte ENTITY_TYPE_52 = 52;
  public static final byte ENTITY_TYPE_53 = 53;
  public static final byte ENTITY_TYPE_54 = 54;
  public static final byte ENTITY_TYPE_55 = 55;
  public static final byte ENTITY_TYPE_56 = 56;
  public static final byte ENTITY_TYPE_57 = 57;
  public static final byte ENTITY_TYPE_58 = 58;
  public static final byte ENTITY_TYPE_59 = 59;
  public static final byte ENTITY_TYPE_60 = 60;

  /**
   * Hero's current state, which setState changes.
   */
  public byte animState;
  /**
   * x is the left edge of the collision box that SpriteRenderer.collides tests.
   */
  public int x;
  /**
   * For collision y is the bottom edge: rectsOverlap takes y - height as the top, so y = 100 with
   * height = 30 covers rows 70 to 100.
   */
  public int y;
  /**
   * width and height are used as they are in rectsOverlap, whose <= tests count boxes that only
   * touch edges as overlapping.
   */
  public int width;
  public int height;
  public int drawOffset;
  public int drawOffsetLeft;
  /**
   * health, damage, speed and the other short fields hold -32768 to 32767; arithmetic that goes
   * past these limits wraps when it is stored back.
   */
  public short health;
  public short frame;
  public short damage;
  public short lifetime;
  public short speed;
  public short direction;
  public boolean facingLeft;
  public byte state;
  public int timer;
  public byte[] data;
  public short score;
  public short patrolLength;
  /**
   * type is a byte, so entity type values must stay within -128..127. The ENTITY_TYPE constants
   * use 0 to 60.
   */
  public byte type;
  /**
   * Both methods are abstract, so every concrete entity must implement its own per-frame logic and
   * drawing.
   */
  public abstract void update();
  public abstract void render();
}
