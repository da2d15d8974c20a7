/**
 * A level object whose look and behavior are chosen by type, read in load. animState is its
 * current animation state, and timer steps through that state's frame sequence.
 */
public final class Hero extends GameObject {
	/**
	 * World shared by every instance and by the static stepHorizontal; the player, camera, map
	 * size, sprite list, phase and hit direction are all read through it.
	 */
	static GameWorld game;
	/**
	 * Read by the animState 7 sequences of types 9, 10-12, 14, 15 and 16. When true, the
	 * horizontal offsets are skipped and the vertical offsets are applied negated, so y moves by
	 * the same amount in the other direction. Each of those sequences clears it when it ends.
	 */
	boolean falling = false;
	/**
	 * Frame chosen by update for render. For most types it is a row of frameTable[type]; for types
	 * 3, 7, 9, 13 and 16 it is a case of drawBlock, drawSlider, drawPipe, drawSpring or drawCoin.
	 */
	byte currentFrame, unusedByte;
	/**
	 * Per-step displacement tables, rebuilt by each update call that uses them and indexed by
	 * timer. Each must be at least as long as the data sequence it runs with.
	 */
	byte[] leftOffsets, rightOffsets, yOffsets;
	/**
	 * Patrol step length set by load for the walking types: 5 for types 11, 15 and 16, 4 for type
	 * 19, and smaller values for 10 and 12.
	 */
	int baseSpeed;
	/**
	 * turned is cleared at the start of every render call.
	 */
	boolean unusedFlagA = false, unusedFlagB, turned;
	int unusedIntA, unusedIntB;
	byte unusedByteA = 0, unusedByteB = 0;
	boolean frozen = false;
	/**
	 * Spawn point from load. startX is the left end of the patrol in updateBehavior, several death
	 * sequences draw their last frame here, types 20-22 jump back here on landing, and type 14
	 * climbs back towards startY.
	 */
	int startX, startY;
	/**
	 * Written by the type-19 death with its x. Every type-25 object copies it into its own x on
	 * each update, so they all line up on that column.
	 */
	static short targetX;
	static short unusedShortA;
	short moveRange;
	short altRange;
	/**
	 * Position handed to the renderer. update copies x and y here, then shifts drawX by the
	 * frame's offsets, so the drawn position can differ from x, y.
	 */
	int drawX, drawY;
	/**
	 * Frame rectangles per type value, shared by all instances and built by the first load of
	 * that type value. Each row holds four shorts, and render reads index 2 as the width and 3 as
	 * the height. type must be 0-29 to index this array.
	 */
	static short[][][] frameTable = new short[30][][];
	/**
	 * Once false, update and render return at once. The death sequences of several types clear it
	 * when they finish, and no branch in update or render sets it back to true.
	 */
	boolean active = true;

	public Hero(GameWorld world) {
		// Later constructions pass a world too, but this test keeps the first one stored.
		if (game == null) {
			game = world;
		}
	}

	/**
	 * Queues two 5 px bars, 200 px below the camera origin: a red 40 px background item, and a
	 * yellow item over it whose width is 40 * health / damage. The multiplication runs before the
	 * division, so health 15 of damage 20 gives 600 / 20 = 30 px, and full health gives the full
	 * 40.
	 */
	public static final void drawHealth(GameObject p) {
		SpriteRenderer.addFilledItem((byte) 1, Level.camX,
				Level.camY + 200, 40, 5, true, SpriteRenderer.BOTTOM_ANCHOR, 0xff0000, 60);

		SpriteRenderer.addFilledItem((byte) 1, Level.camX,
				Level.camY + 200, 40 * p.health / p.damage, 5, true,
				SpriteRenderer.BOTTOM_ANCHOR, 0xffff00, 61);
	}

	/**
	 * p holds at least seven values: x, y, type, a facingLeft marker (0 means true), patrolLength,
	 * damage, and a frozen marker (0 means true).
	 */
	public void load(short[] p) {
		x = p[0];
		y = p[1];
		this.type = (byte) p[2];
		if (p[3] == 0) {
			this.facingLeft = true;
		} else {
			this.facingLeft = false;
		}
		// updateBehavior turns back at startX + patrolLength.
		this.patrolLength = p[4];
		// Every branch below except type 4 copies damage into health, so each object starts with
		// its bar full.
		this.damage = p[5];

		if (p[6] == 0) {
			this.frozen = true;
		} else {
			this.frozen = false;
		}

		startX = x;
		startY = y;
		// Default animState. The branches below override it with 21 for types 10, 11, 12, 14, 15
		// and 16, which start patrolling, and with 7 for type 25. Types 6, 7 and 8 keep this 9.
		this.animState = 9;
		this.score = (short) x;
		turned = false;

		// Each branch fills the type's frame rows on first use and sets health to damage. It also
		// sets state, which update uses as the walking step for walkers and as the starting fall
		// speed for types 20-22, then speed, and in some branches baseSpeed. Type 4 builds no rows
		// and keeps its previous health and state. A type value of 26-29 matches no case and falls
		// through the same way.
		switch (this.type) {
			case 17:
				// Only the first object of a type builds its rows. Later loads reuse them, so any
				// change to a row affects every object of that type.
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 22, 15, 25, 10 },
							{ 0, 0, 24, 14 }, { 24, 0, 23, 15 } };
				}
				health = damage;
				state = 0;
				speed = 0;
				baseSpeed = state;

				break;
			case 18:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 4, 1, 13, 17 },
							{ 17, 0, 16, 16 }, { 0, 19, 21, 20 },
							{ 21, 16, 15, 23 }, { 36, 18, 10, 21 },
							{ 46, 17, 20, 22 } };
				}
				animState = 9;
				health = damage;
				state = 0;
				speed = 0;

				break;

			// Types 0, 1 and 2 get a single frame row each and have no branch in update.
			case 0:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 24, 7 } };
				}
				health = damage;
				state = 0;
				speed = 0;
				animState = 9;

				break;

			case 1:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 24, 9 } };
				}
				health = damage;
				state = 0;
				speed = 0;
				animState = 9;

				break;
			case 2:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 24, 9 } };
				}

				health = damage;
				state = 0;
				speed = 0;
				animState = 9;

				break;
			case 3:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 24, 24 },
							{ 24, 0, 24, 24 }, { 0, 24, 24, 24 },
							{ 24, 24, 27, 27 }, { 48, 0, 12, 18 },
							{ 51, 19, 9, 10 }, { 51, 29, 8, 11 }, };
				}
				this.animState = 9;

				health = damage;
				state = 0;
				speed = 0;

				break;
			// Type 5 rests in animState 9, and its update branch plays a lunge when animState is
			// 10.
			case 5:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 51, 53, 10 },
							{ 30, 0, 11, 51 }, { 0, 4, 30, 47 } };
				}
				health = damage;
				state = 5;
				speed = 1;
				animState = 9;

				break;
			case 6:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 10, 24, 10 },
							{ 0, 0, 24, 10 } };
				}
				health = damage;
				state = 0;
				speed = 0;

				break;
			case 7:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 11, 28 },
							{ 11, 0, 21, 22 }, { 32, 0, 22, 22 } };
				}
				health = damage;
				state = 0;
				speed = 0;

				break;
			case 8:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 24, 24 } };
				}
				health = damage;
				state = 0;
				speed = 0;

				break;
			// Type 9 starts resting with baseSpeed 0. setSprite1 in update overrides its box each
			// step.
			case 9:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 32, 20, 32, 20 },
							{ 0, 20, 32, 21 }, { 32, 0, 32, 20 },
							{ 32, 40, 32, 28 }, { 0, 0, 32, 20 },
							{ 8, 42, 11, 3 }, { 19, 40, 13, 6 },
							{ 19, 47, 13, 3 }, };
				}
				this.animState = 9;

				health = damage;
				state = 0;
				baseSpeed = state;
				speed = 1;

				break;
			case 11:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 32, 31 },
							{ 32, 0, 30, 29 }, { 0, 31, 34, 32 },
							{ 62, 0, 30, 29 }, { 35, 34, 32, 29 } };
				}
				this.animState = 21;

				health = damage;
				// Type 11 patrols with a step of 5; type 12 uses 2, type 10 uses 1 and type 14
				// uses 6.
				state = 5;
				speed = 1;
				baseSpeed = state;

				break;
			case 12:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 30, 0, 28, 16 },
							{ 2, 0, 28, 16 }, { 28, 16, 30, 16 },
							{ 0, 16, 28, 16 }, };
				}
				this.animState = 21;

				health = damage;
				state = 2;
				speed = 1;
				baseSpeed = state;

				break;
			case 10:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 22, 30, 21 },
							{ 24, 1, 35, 21 }, { 0, 0, 24, 22 },
							{ 30, 22, 30, 21 }, };
				}
				this.animState = 21;
				health = damage;
				state = 1;
				speed = 1;
				baseSpeed = state;

				break;
			case 13:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 28, 32, 6 },
							{ 2, 0, 27, 17 }, { 8, 17, 21, 9 },
							{ 29, 0, 28, 20 }, { 32, 20, 25, 20 }, };
				}
				this.animState = 9;
				health = damage;
				state = 0;
				speed = 0;
				baseSpeed = state;

				break;
			case 14:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 34, 29 },
							{ 34, 0, 30, 29 }, { 64, 0, 34, 29 }, };
				}
				this.animState = 21;

				health = damage;
				state = 6;
				speed = 1;
				baseSpeed = state;

				break;
			case 15:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 44, 60, 43, 24 },
							{ 0, 60, 44, 26 }, { 0, 86, 43, 27 },
							{ 87, 60, 31, 32 }, { 105, 0, 44, 28 },
							{ 52, 0, 52, 24 }, { 0, 0, 52, 28 },
							{ 41, 28, 43, 27 }, { 0, 28, 41, 29 },
							{ 87, 60, 31, 32 } };
				}
				this.animState = 21;

				health = damage;
				state = 5;
				speed = 1;
				baseSpeed = state;

				break;
			case 16:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 40, 23 },
							{ 40, 0, 46, 22 }, { 0, 23, 42, 23 },
							{ 0, 46, 45, 23 }, { 42, 23, 41, 22 },
							{ 0, 69, 37, 26 }, { 86, 56, 38, 35 },
							{ 84, 23, 54, 33 }, { 86, 1, 60, 22 },
							{ 45, 46, 40, 23 }, { 148, 0, 14, 15 },
							{ 144, 23, 18, 23 }, { 38, 70, 40, 22 }, };
				}
				this.animState = 21;

				health = damage;
				state = 5;
				speed = 1;
				baseSpeed = state;

				break;
			case 19:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 1, 0, 42, 43 },
							{ 1, 43, 50, 43 }, { 43, 0, 46, 43 },
							{ 52, 43, 41, 37 }, { 89, 0, 46, 36 },
							{ 135, 0, 47, 49 }, { 94, 37, 40, 48 },
							{ 134, 49, 31, 48 }, { 182, 1, 21, 48 },
							{ 165, 57, 46, 44 }, { 210, 17, 10, 15 },
							{ 210, 32, 10, 12 }, { 212, 44, 8, 13 },
							{ 0, 87, 16, 16 }, { 16, 87, 16, 16 },
							{ 99, 90, 20, 10 }, { 51, 82, 16, 15 },
							{ 67, 81, 12, 19 }, { 80, 83, 19, 17 },
							{ 203, 0, 17, 17 }, { 32, 86, 18, 17 },
							{ 119, 89, 14, 14 } };
				}
				this.animState = 9;
				health = damage;
				state = 0;
				speed = 1;
				// updateBehavior puts this walking step back into state in animState 21.
				baseSpeed = 4;

				break;
			case 20:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 67, 81, 12, 19 }, };
				}
				this.animState = 9;
				health = damage;
				// Types 20, 21 and 22 start their fall at 10, 8 and 6 px per step. update adds 2
				// per step until the speed passes 20.
				state = 10;
				speed = 1;

				break;
			case 21:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 80, 83, 19, 17 } };
				}
				this.animState = 9;
				health = damage;
				state = 8;
				speed = 1;

				break;
			case 22:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 51, 82, 16, 15 }, };
				}
				this.animState = 9;
				health = damage;
				state = 6;
				speed = 1;
				break;
			case 23:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 48, 48 } };
				}
				this.animState = 9;
				health = damage;
				state = 0;
				speed = 0;

				break;
			case 24:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 43, 45 } };
				}
				this.animState = 9;
				health = damage;
				state = 0;
				speed = 0;

				break;
			case 25:
				if (frameTable[type] == null) {
					frameTable[type] = new short[][] { { 0, 0, 23, 25 },
							{ 23, 0, 23, 25 }, { 47, 0, 23, 25 }, };
				}
				// Neither update nor render handles type 25 in animState 7, so it stays hidden.
				// The type-19 death calls setState(9) on it, and only then does it start to
				// animate and draw.
				this.animState = 7;
				health = damage;
				state = 0;
				speed = 0;

				break;
			case 4:
				break;
		}

	}

	public void setState(byte s) {
		// Every frame sequence in update is indexed by timer, so timer must restart at 0 whenever
		// animState changes. Otherwise a count left over from a longer sequence would index past
		// the end of a shorter one.
		timer = 0;
		this.animState = s;
		// Also zeroes the shared GameCanvas.frameCounter, so a state change in any object resets
		// that single count.
		GameCanvas.frameCounter = 0;
	}

	public static void stepHorizontal(GameObject o, int d, int floor) {
		// The leading edge is x + d when moving left (d < 0) and x + d + width when moving right.
		// The step happens only when that point at o.y is not passable and the point 5 px above it
		// can be stood on. animState 17 skips the second test.
		if (!game.camera.isPassable(o.x + d
				+ ((d < 0) ? (0)
						: o.width), o.y)
				&& (game.camera.canStand(o.x + d
						+ ((d < 0) ? 0
								: o.width), o.y - 5) || o.animState == 17)) {
			// Knockback (animState 17) adds two probes. One is taken 10 px past the right edge
			// when o is right of the player, or at o.x otherwise, and must not be passable. The
			// other is 10 px out on the side facingLeft selects, 5 px up, and must be standable.
			if (o.animState == 17) {

				if (!game.camera
						.isPassable(
								(o.x > game.player.x) ? (o.x + o.width + 10)
										: (o.x), o.y)
						&& game.camera.canStand((o.facingLeft) ? (o.x + o.width + 10)
								: (o.x - 10), o.y - 5)) {
					o.x += d;
				} else {
					// snap to the tile edge instead of stepping over it
					if (o.x > game.player.x) {
						// Snaps the right edge to the tile boundary at or left of the probe point.
						// With tileWidth 24, x 50 and width 30: (90 / 24) * 24 = 72, and 72 - 30
						// gives x 42.
						o.x = (((o.x + o.width + 10) / game.camera.tileWidth * game.camera.tileWidth) - o.width);

					} else {
						// Snaps the left edge to the boundary just past the tile holding x - 10.
						// With tileWidth 24 and x 50: (40 / 24) * 24 = 24, and 24 + 24 gives x 48.
						// Integer division truncates toward zero, so x - 10 of -5 still gives x
						// 24.
						o.x = game.camera.tileWidth
								+ (((o.x - 10) / game.camera.tileWidth * game.camera.tileWidth));
					}
				}
			} else {
				o.x += d;
			}
		} else {
			// When blocked, facingLeft is toggled. Patrolling callers take the sign of their step
			// from facingLeft, so the next step goes the other way. Knockback steps take their sign
			// from the player's position instead.
			o.facingLeft = !o.facingLeft;
		}
	}

	public void updateBehavior(GameObject o, GameObject target) {
		// Centers of both boxes. The x pair drives the distance tests and the y pair only the 10
		// px row test. Only type 19's update calls this, after its own step. The patrol code reads
		// this object's own x, width, facingLeft and timer, so o is expected to be this.
		int x1, y1, x0, y0;
		x1 = o.x + o.width / 2;
		x0 = target.x + target.width / 2;
		y1 = o.y + o.height / 2;
		y0 = target.y + target.height / 2;

		switch (o.animState) {
			case 21:
				// animState 17 sets state to 0 to halt, and state doubles as the step length in
				// update. This restores the step length saved in baseSpeed.
				state = (byte) baseSpeed;
				// facingLeft is set once the right edge reaches startX + patrolLength and cleared
				// once x is back at startX or less. In between it keeps its last value.
				if (x + width >= startX + patrolLength) {
					facingLeft = true;
				} else if (x <= startX) {
					facingLeft = false;
				}
				// Triggers when the target's center is within target.width + 5 px on the side
				// given by facingLeft and the vertical centers are less than 10 px apart.
				if ((((x1 - x0 < target.width + 5) && (x1 > x0) && facingLeft) || (x0 > x1
						&& x0 - x1 < target.width + 5 && (!facingLeft)))
						&& Math.abs(y0 - y1) < 10)
				{
					setState((byte) 10);
				}
				break;

			case 10:
				// animState 10 ends when the centers are more than 100 px apart or the target is on
				// the other side from the one facingLeft selects.
				if (Math.abs(x1 - x0) > 100 || (facingLeft && target.x > o.x + width)
						|| (!facingLeft && o.x > target.x + target.width + 10)) {
					setState((byte) 21);
				}
				break;
			case 17:
				state = 0;

				// update's animState 17 branch does not advance timer, so this is the only count.
				// update shows data[0], data[1] and data[2] at timer 0, 1 and 2. The increment to
				// 3 picks the next state, whose setState resets timer before the three-entry table
				// is read again.
				if (++timer >= 3) {
					// Goes back to patrol when the player is more than 100 px off, or more than 10
					// px away on the side facingLeft does not face. Otherwise it goes into
					// animState 10.
					if (Math.abs(x1 - x0) > 100 || (x0 > x1 + 10 && facingLeft)
							|| (x1 > x0 + 10 && (!facingLeft))) {
						setState((byte) 21);
					} else {
						setState((byte) 10);
					}
				}
				break;
		}
	}

	public void faceTarget(GameObject o, GameObject target) {
		int x1, y1, x0, y0;
		x1 = o.x + o.width / 2;
		x0 = target.x + target.width / 2;
		y1 = o.y + o.height / 2;
		y0 = target.y + target.height / 2;

		// The 20 px dead zone keeps the facing from flipping every frame while the centers are
		// close. Inside it, facingLeft keeps its value.
		if (((x0 - x1) > 20)) {
			// For example, centers 25 px apart with the target to the right clear facingLeft,
			// while 15 px apart leaves it as it was.
			o.facingLeft = false;
		}
		if (((x1 - x0) > 20)) {
			o.facingLeft = true;
		}
		// Switches on this.animState, not o.animState. animStates 9 and 10 swap at a horizontal
		// distance of 200 px.
		switch (this.animState) {
			case 9:

				// At exactly 200 px neither branch fires, so the state holds. animStates 7 and 17
				// are not switched here; only the facing updates, and for type 9 in animState 7
				// that facing picks the offset table used on the next step.
				if (animState != 10 && Math.abs(x0 - x1) < 200) {
					setState((byte) 10);
				}
				break;
			case 10:

				if (Math.abs(x0 - x1) > 200) {
					setState((byte) 9);
				}
				break;
		}
	}

	public void checkTurn(GameObject o, GameObject target) {
		int x1, y1, x0, y0;
		x1 = o.x + o.width / 2;
		x0 = target.x + target.width / 2;
		y1 = o.y + o.height / 2;
		y0 = target.y + target.height / 2;
		// animState 10 drops back to 21 when the centers are more than 50 px apart. animState 21
		// goes to 10 within 50 px on the facingLeft side and 10 px vertically.
		switch (o.animState) {
			case 10:
				// The 10 px row test applies only when entering animState 10. Leaving uses the
				// horizontal distance alone, and at exactly 50 px neither branch switches.
				if (((x1 > x0) && x1 - x0 > 50) || ((x1 < x0) && x0 - x1 > 50)) {

					setState((byte) 21);
				}

				break;
			case 21:
				if (((((x1 > x0) && (x1 - x0) < 50) && (facingLeft))
						|| (!facingLeft && (x1 < x0) && (x0 - x1) < 50))
						&& Math.abs(y1 - y0) < 10) {

					setState((byte) 10);
				}
				break;

		}
	}

	public void setSprite1(byte frame) {
		// Base box for type 9. Every call restarts from 30 by 18 before adding the row's height,
		// so repeated calls never accumulate.
		width = 30;
		height = 18;
		drawOffset = 0;
		drawOffsetLeft = 0;
		// Frame 6, {4, -2, 7, 3}, gives drawOffset 4, drawOffsetLeft -2 and height 25. update's
		// closing shift then moves drawX 2 px right when facingLeft and 4 px left otherwise.
		int offsets[][] = { { 1, 1, 1, 1 }, { 1, 1, 2, 1 }, { 1, 1, 1, 1 },
				{ 1, 13, 1, 1 }, { 1, 26, 1, 1 }, { 1, 39, 1, 1 },
				{ 4, -2, 7, 3 }, { 1, 1, 1, 1 } };
		// Rows are indexed by frame: column 0 becomes drawOffset, column 1 becomes drawOffsetLeft,
		// and column 2 is added to the base height. Column 3 is not read. frame must be 0-7.
		drawOffset = offsets[frame][0];
		drawOffsetLeft = offsets[frame][1];
		height += offsets[frame][2];
	}

	public void setSprite2(byte frame) {
		// Base box for type 16, 26 by 23. Frame 6 gives height 23 + 12 = 35 with offsets 10 and 2,
		// and frame 1 gives 22.
		width = 26;
		height = 23;
		drawOffset = 0;
		drawOffsetLeft = 0;
		int offsets[][] = { { 5, 9, 0, 0 }, { 10, 10, -1, 0 }, { 7, 9, -1, 1 },
				{ 8, 11, 0, 0 }, { 7, 8, -1, 0 }, { 8, 3, 3, 0 },
				{ 10, 2, 12, 0 }, { 12, 16, 10, 0 }, { 11, 23, -1, 0 },
				{ 11, 23, -1, 0 }, { 11, 23, 6, 0 }, { 0, 14, 0, 0 },
				{ 4, 10, -1, 0 } };
		// Same row layout as setSprite1, with 13 rows, so frame must be 0-12.
		drawOffset = offsets[frame][0];
		drawOffsetLeft = offsets[frame][1];
		height += offsets[frame][2];
	}

	public void setSprite3(byte frame) {
		// Base box for type 15, 40 by 24. A negative drawOffset, as in frames 3-6 and 9, pushes
		// drawX right when not facingLeft; frame 3 moves it 14 px right.
		width = 40;
		height = 24;
		drawOffset = 0;
		drawOffsetLeft = 0;
		int offsets[][] = { { 3, 0, 0, 0 }, { 4, 0, 2, 0 }, { 2, 1, 3, 0 },
				{ -14, 5, 8, 0 }, { -13, 17, 4, 0 }, { -11, 23, 0, 0 },
				{ -14, 26, 4, 0 }, { 2, 1, 3, 0 }, { 2, -1, 6, -1 },
				{ -13, 4, 8, 0 } };
		// Same row layout as setSprite1, with 10 rows, so frame must be 0-9.
		drawOffset = offsets[frame][0];
		drawOffsetLeft = offsets[frame][1];
		height += offsets[frame][2];
	}

	public void setSprite4(byte frame) {
		// Base box for type 19, 25 by 43, so frame must be 0-21. Rows 10-21 are all zero, so those
		// frames keep the base box and add no shift. Frame 4 cuts the height by 18, to 25.
		width = 25;
		height = 43;
		drawOffset = 0;
		drawOffsetLeft = 0;
		int offsets[][] = { { 4, 13, 0, 0 }, { 5, 20, 0, 0 }, { 5, 16, -1, 1 },
				{ 11, 5, -8, 2 }, { 20, 1, -18, 11 }, { 7, 15, 5, 1 },
				{ 6, 9, 4, 1 }, { 5, 1, 4, 1 }, { -2, -2, 3, 2 },
				{ 5, 16, -1, 1 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
				{ 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
				{ 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
				{ 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 },
				{ 0, 0, 0, 0 } };
		// With type 19's swapped pairing in update, frame 4 (offsets 20 and 1) moves drawX 20 px
		// left when facingLeft and 1 px left otherwise.
		drawOffset = offsets[frame][0];
		drawOffsetLeft = offsets[frame][1];
		height += offsets[frame][2];
	}

	/**
	 * Advances one step of the sequence chosen by type and animState. Each branch then wraps timer
	 * to 0, deactivates the object, or hands off through setState.
	 */
	public void update() {
		// No branch in update sets active back to true, so an object that has finished its death
		// stays out of both passes.
		if (!active)
			return;
		// Types 0, 1, 2, 23 and 24 have no branch here. Only the closing drawX shift runs for
		// them, and render draws them at x, y instead.
		switch (this.type) {

			case 3:
				switch (animState) {
					case 9:
						currentFrame = 0;
						this.drawX = x;
						this.drawY = y;

						break;
					case 7:
						// The sequence is just 0-7 in order, one drawBlock frame per step, so
						// timer and frame always match.
						data = new byte[] { 0, 1, 2, 3, 4, 5, 6, 7 };

						currentFrame = data[timer];
						// Over the eight steps x drifts 11 px left when facingLeft (0 + 0 + 0 - 1
						// - 8 - 4 - 1 + 3) and 5 px left otherwise (-2 - 6 - 1 - 1 + 5).
						leftOffsets = new byte[] { 0, 0, 0, -1, -8, -4, -1, 3 };
						rightOffsets = new byte[] { 0, 0, 0, -2, -6, -1, -1, 5 };
						if (facingLeft) {
							x += leftOffsets[timer];
						} else {
							x += rightOffsets[timer];
						}
						drawX = x;
						drawY = y;
						// After the last of the eight frames the object is deactivated and
						// player.bonusVisit is cleared.
						if (++timer >= data.length) {
							active = false;
							game.player.frozen = false;
						}
						break;
				}

				break;
			case 4:
				switch (animState) {
					case 9:
						currentFrame = 0;
						this.drawX = x;
						this.drawY = y;

						break;
					case 7:
						data = new byte[] { 0, 1, 2, 3, 4, 5, 6 };

						currentFrame = data[timer];
						// Type 4 has the same shape over seven steps. x drifts 19 px left when
						// facingLeft and 13 px left otherwise. y sums to +5, with the last step
						// alone adding 10.
						leftOffsets = new byte[] { 0, 0, 0, -5, -5, -1, -8 };
						rightOffsets = new byte[] { 0, 0, 0, -5, -6, -1, -1 };
						yOffsets = new byte[] { 0, 0, 0, -2, -2, -1, 10 };

						if (facingLeft) {
							x += leftOffsets[timer];
						} else {
							x += rightOffsets[timer];
						}

						y += yOffsets[timer];
						drawX = x;
						drawY = y;
						if (++timer >= data.length) {
							active = false;
							game.player.frozen = false;
						}
						break;
				}

				break;
			case 5:
				switch (animState) {
					case 10:
						// Frames 2, 1, 2, 0 play once, then setState(9) returns to the resting
						// frame with timer reset.
						data = new byte[] { 2, 1, 2, 0 };
						leftOffsets = new byte[] { 0, 0, 0, 1 };
						rightOffsets = new byte[] { 24, 19, -19, -24 };
						currentFrame = data[timer];
						// The not-facingLeft offsets sum to 0 (24 + 19 - 19 - 24), so that lunge
						// ends where it started. The facingLeft set nets +1 per run.
						x += (facingLeft) ? leftOffsets[timer] : rightOffsets[timer];
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							this.setState((byte) 9);
						}
						break;
					case 9:
						currentFrame = 0;
						this.drawX = x;
						this.drawY = y;

						break;
				}

				break;
			case 6:
				switch (animState) {
					case 21:
						// Two steps each on frames 0, 1 and 0, then back to resting. Nothing in
						// this branch moves the object.
						data = new byte[] { 0, 0, 1, 1, 0, 0 };
						currentFrame = data[timer];
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							this.setState((byte) 9);
						}
						break;
					case 9:
						currentFrame = 0;
						this.drawX = x;
						this.drawY = y;

						break;
				}

				break;
			case 7:
				switch (animState) {
					case 9:
						data = new byte[] { 0, 1, 2, 3 };
						leftOffsets = new byte[] { -2, 0, 2, 0 };
						rightOffsets = new byte[] { 0, -1, -1, -1 };
						currentFrame = data[timer];
						// The facingLeft offsets sum to 0 per loop, while the other set sums to -3,
						// so each loop of the latter moves x 3 px left.
						x += (facingLeft) ? leftOffsets[timer] : rightOffsets[timer];

						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							// Loops forever: timer wraps to 0 instead of handing off to another
							// state.
							timer = 0;
						}
						break;
				}

				break;
			case 8:
				switch (animState) {
					case 9:
						currentFrame = 0;
						this.drawX = x;
						this.drawY = y;

						break;
					case 21:
						// No timer is used here, so the push repeats on every step while animState
						// stays 21.
						currentFrame = 0;
						// Moves 3 px left when the player's facingLeft is true and 3 px right
						// otherwise.
						stepHorizontal(this, (game.player.facingLeft) ? (-3) : (3),
								0);
						this.drawX = x;
						this.drawY = y;
						break;
				}

				break;
			case 9:
				switch (animState) {
					case 9:
						currentFrame = 0;
						// Row 0 of setSprite1 gives a 30 by 19 box with both offsets 1, so drawX
						// ends 1 px left of x either way.
						this.setSprite1(currentFrame);
						this.drawX = x;
						this.drawY = y;
						break;
					case 7:

						// Five steps alternate frames 0 and 7, then frame 6 holds for four,
						// matching the nine-entry offset tables.
						data = new byte[] { 0, 7, 0, 7, 0, 6, 6, 6, 6 };

						currentFrame = data[timer];
						this.setSprite1(currentFrame);
						// y sums to -52 over the sequence (-4 - 12 - 20 - 16), or +52 when
						// falling.
						this.yOffsets = new byte[] { 0, 0, 0, 0, 0, -4, -12,
								-20, -16, };

						if (!falling) {

							this.leftOffsets = new byte[] { 0, 0, 0, 0, 0, -9,
									-17, -23, -23 };

							this.rightOffsets = new byte[] { 0, 0, 0, 0, 0, 9,
									17, 23, 23, };

							// The table is picked by !facingLeft, so x totals 72 px left when
							// facingLeft is false and 72 px right when it is true.
							x += (!facingLeft) ? leftOffsets[timer]
									: rightOffsets[timer];
						}
						y += (!falling) ? yOffsets[timer] : -yOffsets[timer];
						// On the ninth step (timer 8) the frame is drawn at the spawn point rather
						// than at the moved position.
						if (timer != 8) {
							this.drawX = x;
							this.drawY = y;
						} else {
							this.drawX = startX;
							this.drawY = startY;
						}
						if (++timer >= data.length) {
							this.active = false;
							falling = false;

						}
						break;
					case 10:

						// A 19-step loop through setSprite1 frames 0-5 and back, with no movement.
						data = new byte[] { 0, 1, 0, 1, 2, 3, 4, 5, 4, 3, 2, 0,
								1, 0, 1, 0, 1, 0, 1 };

						currentFrame = data[timer];
						this.setSprite1(currentFrame);
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
					case 17:

						data = new byte[] { 0, 7, 0, 7, 0 };

						currentFrame = data[timer];
						this.setSprite1(currentFrame);

						// Pushed 10 px per step away from the player's side for five frames, then
						// handed back to animState 10.
						stepHorizontal(this,
								(game.player.x - x > 0) ? (-10) : (10), 1);

						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							this.setState((byte) 10);
						}
						break;
				}
				// Runs after every type-9 step whatever the animState, so the facing and the 9/10
				// switch follow the player even in the middle of a sequence.
				faceTarget(this, game.player);
				break;

			case 10:
			case 11:
			case 12:
			case 14:
				switch (animState) {
					case 21:

						// Walk cycles have two frames for types 10 and 14 and three for types 11
						// and 12.
						switch (type) {
							case 10:
								data = new byte[] { 0, 1 };
								break;
							case 11:
								data = new byte[] { 0, 1, 2 };
								break;
							case 12:
								data = new byte[] { 0, 1, 2 };
								break;
							case 14:
								data = new byte[] { 0, 1 };
								break;
						}
						currentFrame = data[timer];
						switch (this.type) {
							case 14:
								// vertical step: dive towards the player below, return up to the start height when far away
								int dy = (Math.abs(x - game.player.x) < 100 && game.player.y
										- y > 10) ? (5)
										: ((game.player.y - y < 10 && Math
												.abs(x - game.player.x) < 100) ? (0)
												: (((Math.abs(x
														- game.player.x) > 200) && (y
														- game.player.y < 10)) ? ((y > startY) ? (-5)
														: (0))
														: (0)));
								// Type 14 moves by state (6) without any tile test, going right
								// when facingLeft is false.
								x += (!facingLeft) ? state : -state;
								y += dy;
								// Reverses at x below 0 or past mapSize[0] * 24 - 8; with
								// mapSize[0] 50 that bound is 1192. The test follows the step, so
								// x can pass the bound by one step before turning.
								if (x < 0
										|| x > (game.camera.mapSize[0] * 24 - 8)) {
									facingLeft = !facingLeft;
								}
								break;
							case 10:
							case 11:
							case 12:
								// Types 10-12 step by state through the tile test, going left when
								// facingLeft is false.
								stepHorizontal(this, (!facingLeft) ? (-state)
										: (state), 1);
								break;
						}
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;

					case 7:
						switch (type) {
							case 10:

								// Two flickers between two frames, then the last frame holds for
								// six steps, ten steps in all.
								data = new byte[] { 0, 3, 0, 3, 2, 2, 2, 2, 2,
										2, };
								break;
							case 11:
								data = new byte[] { 1, 3, 1, 3, 4, 4, 4, 4, 4,
										4, };
								break;
							case 12:
								data = new byte[] { 0, 2, 0, 2, 3, 3, 3, 3, 3,
										3, };
								break;
							case 14:

								// Type 14 runs only four frames, so it ends before index 9 and is
								// never drawn at the spawn point.
								data = new byte[] { 0, 2, 0, 2, };
								break;
						}
						currentFrame = data[timer];
						// Over ten frames the object rises 66 px. It moves -94 px when
						// game.hitFacingLeft is true and +110 px otherwise, or stays put
						// horizontally while falling.
						this.yOffsets = new byte[] { 0, 0, 0, 0, 0, -8, -12,
								-14, -14, -18, };

						if (!falling) {

							this.leftOffsets = new byte[] { 0, 0, 0, 0, 1, -15,
									-17, -17, -21, -25, };

							this.rightOffsets = new byte[] { 0, 0, 0, 0, 15,
									15, 17, 17, 21, 25, };

							// The sideways direction here comes from game.hitFacingLeft, not from
							// this object's facingLeft.
							x += (game.hitFacingLeft) ? leftOffsets[timer]
									: rightOffsets[timer];
						}

						y += (!falling) ? (yOffsets[timer]) : (-yOffsets[timer]);
						if (timer != 9) {
							this.drawX = x;
							this.drawY = y;
						} else {
							this.drawX = startX;
							this.drawY = startY;
						}
						// Type 14's four steps read entries 0-3 of all three offset tables, which
						// are all 0, so it vanishes without moving.
						if (++timer >= data.length) {
							this.active = false;
							falling = false;

						}

						break;
					case 17:

						switch (this.type) {
							case 10:
								data = new byte[] { 0, 3, 0, 3 };
								break;
							case 11:
								data = new byte[] { 1, 3, 1, 3 };
								break;
							case 12:
								data = new byte[] { 0, 2, 0, 2 };
								break;
							case 14:
								data = new byte[] { 0, 2, 0, 2 };
								break;
						}
						// Knockback lasts four steps of 10 px away from the player, then
						// setState(21) resumes the patrol.
						currentFrame = data[timer];
						stepHorizontal(this,
								(game.player.x - x > 0) ? (-10) : (10), 1);
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							this.setState((byte) 21);
						}
						break;

				}
				break;
			case 13:
				switch (animState) {
					case 9:
						currentFrame = 0;
						this.drawX = x;
						this.drawY = y;

						break;
					// A 23-step loop: five rest steps, frames 1-4 up and back, then ten more rest
					// steps.
					case 10:
						data = new byte[] { 0, 0, 0, 0, 0, 1, 2, 3, 4, 3, 4, 2,
								1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
						currentFrame = data[timer];
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
				}
				// Type 13 never changes x here, so this only updates its facing and swaps
				// animStates 9 and 10 at 200 px.
				faceTarget(this, game.player);

				break;
			case 15:
			case 16:
				switch (animState) {
					case 10:

						switch (this.type) {
							case 15:
								// Type 15 shows frames 3-6 once between rest steps over 15 steps.
								// Type 16 runs 18 steps, with frames 5-10 and 8 in the middle.
								data = new byte[] { 0, 0, 0, 0, 0, 3, 4, 5, 6,
										0, 0, 0, 0, 0, 0 };
								currentFrame = data[timer];
								this.setSprite3(currentFrame);
								break;
							case 16:
								data = new byte[] { 0, 0, 0, 0, 0, 5, 5, 6, 7,
										10, 9, 8, 0, 0, 0, 0, 0, 0 };
								currentFrame = data[timer];
								this.setSprite2(currentFrame);
								break;
						}
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;

					case 7:
						switch (this.type) {
							case 15:
								data = new byte[] { 2, 7, 2, 7, 8, 8, 8, 8, 8,
										8, };
								currentFrame = data[timer];
								this.setSprite3(currentFrame);
								break;
							case 16:
								data = new byte[] { 0, 12, 0, 12, 11, 11, 11,
										11, 11, 11, };
								currentFrame = data[timer];
								this.setSprite2(currentFrame);
								break;
						}
						this.yOffsets = new byte[] { 0, 0, 0, 0, 0, -8, -12,
								-14, -14, -18, };

						if (!falling) {

							this.leftOffsets = new byte[] { 0, 0, 0, 0, 1, -15,
									-17, -17, -21, -25, };

							this.rightOffsets = new byte[] { 0, 0, 0, 0, 15,
									15, 17, 17, 21, 25, };

							x += (game.hitFacingLeft) ? leftOffsets[timer]
									: rightOffsets[timer];
						}

						y += (!falling) ? yOffsets[timer] : -yOffsets[timer];
						if (timer != 9) {
							this.drawX = x;
							this.drawY = y;
						} else {
							this.drawX = startX;
							this.drawY = startY;
						}
						if (++timer >= data.length) {
							this.active = false;
							falling = false;
							// After the last step the position is also moved to 100 px left of and
							// above the camera origin. The type 10-14 sequence does not do this.
							this.x = Level.camX - 100;
							this.y = Level.camY - 100;
						}

						break;
					case 17:

						switch (this.type) {
							case 15:
								data = new byte[] { 2, 7, 2, 7 };
								currentFrame = data[timer];
								this.setSprite3(currentFrame);
								break;
							case 16:
								data = new byte[] { 0, 12, 0, 12 };
								currentFrame = data[timer];
								this.setSprite2(currentFrame);
								break;
						}
						stepHorizontal(this,
								(game.player.x - x > 0) ? (-10) : (10), 1);
						this.drawX = x;
						this.drawY = y;
						currentFrame = data[timer];
						if (this.type == 16) {
							this.setSprite2(currentFrame);
						}
						if (++timer >= data.length) {
							this.setState((byte) 21);
						}
						break;

					case 21:
						switch (this.type) {
							case 15:
								// Walk cycles have three frames for type 15 and five for type 16.
								data = new byte[] { 0, 1, 2 };
								currentFrame = data[timer];
								this.setSprite3(currentFrame);
								break;
							case 16:
								data = new byte[] { 0, 1, 2, 3, 4 };
								currentFrame = data[timer];
								this.setSprite2(currentFrame);
								break;
						}
						// Types 15 and 16 step left when facingLeft, the opposite sign from types
						// 10-12 above.
						stepHorizontal(this, (facingLeft) ? (-state) : (state), 1);
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
				}
				// Re-evaluated after every type-15 and type-16 step, so a turn can cut any
				// sequence short.
				checkTurn(this, game.player);
				break;
			case 19:
				switch (animState) {
					case 9:
						// load leaves it in animState 9; it starts on its patrol.
						this.setState((byte) 21);
						break;
					case 21:
						// Walk cycle 0, 1, 2, 1, stepping by the length updateBehavior restores on
						// each call.
						data = new byte[] { 0, 1, 2, 1 };
						currentFrame = data[timer];
						this.setSprite4(currentFrame);
						// Steps left when facingLeft, like types 15 and 16.
						stepHorizontal(this, (facingLeft) ? (-state) : (state), 1);
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
					case 10:
						// Loops frames 5-8 and back without moving; updateBehavior ends it by
						// distance or side.
						data = new byte[] { 5, 6, 7, 8, 7, 6 };
						currentFrame = data[timer];
						this.setSprite4(currentFrame);
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
					case 17:
						// updateBehavior counts the three recoil frames and picks the next
						// animState.
						data = new byte[] { 9, 3, 9 };
						currentFrame = data[timer];
						this.setSprite4(currentFrame);
						stepHorizontal(this,
								(game.player.x - x > 0) ? (-10) : (10), 1);
						this.drawX = x;
						this.drawY = y;
						break;
					case 7:
						// Six steps ending on frame 4, which holds for four steps. After that the
						// object goes inactive.
						data = new byte[] { 9, 3, 4, 4, 4, 4 };
						currentFrame = data[timer];
						this.setSprite4(currentFrame);
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							this.active = false;
							// The prize appears where the boss fell.
							targetX = (short) x;
							// Reads the type of every entry in game.sprites, so none may be null.
							// The type-25 sprites, hidden in animState 7 since load, switch to 9
							// and start drawing at targetX.
							for (int i = 0; i < game.sprites.length; i++) {
								if (game.sprites[i].type == 25) {
									game.sprites[i].setState((byte) 9);
								}
							}
						}
						break;
				}
				// Runs after the step, so any state it sets takes effect on the next update call.
				updateBehavior(this, game.player);
				break;
			case 17:
				switch (animState) {
					case 9:
						// Type 17 loops frames 0, 1, 2, 1 while resting.
						data = new byte[] { 0, 1, 2, 1 };
						currentFrame = data[timer];
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
					case 7:
						if (timer == 0) {
							// The effect is placed at -10 and +10 from the last drawn position.
							// render draws type 17 only in animState 9, so from here on it is not
							// shown, though it stays active.
							GameWorld.addEffect(drawX - 10, drawY + 10, 11, 0);
							// Setting timer to 3 makes the timer == 0 test fail on later calls, so
							// the effect is added only once. Entering animState 7 again through
							// setState or the death switch in render resets timer to 0.
							timer = 3;
						}
						break;
				}

				break;
			case 18:
				switch (animState) {
					case 7:
						if (timer == 0) {
							// Type 18 goes inactive in this same step, so the effect is added
							// once.
							active = false;

							GameWorld.addEffect(drawX - 10, drawY + 10, 11, 0);
							timer = 3;
						}
						break;
					case 9:
						// The frame follows game.phase. Phases 0-5 use the same index, 7 uses 1, 8
						// uses 2 and 9 uses 5, while 6 and anything above 9 use 0. A negative
						// phase would give a negative row index.
						currentFrame = (game.phase < 6) ? (byte) game.phase
								: (game.phase == 7) ? (byte) 1
										: ((game.phase == 8) ? ((byte) 2)
												: ((game.phase == 9) ? ((byte) 5)
														: 0));

						// Four copies of one frame give the bob a four-step cycle while the frame
						// stays fixed.
						data = new byte[] { currentFrame, currentFrame, currentFrame, currentFrame, };

						currentFrame = data[timer];
						// The steps 2, 2, -2, -2 sum to 0, so the object bobs 4 px and comes back
						// each cycle.
						yOffsets = new byte[] { 2, 2, -2, -2, };
						y += yOffsets[timer];
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
				}
				break;
			case 20:
			case 21:
			case 22:
				switch (animState) {
					case 7:
						if (timer == 0) {
							// On landing, the effect is added at the last drawn spot and the
							// object jumps back to its spawn point. timer = 2 keeps the timer == 0
							// test from repeating this on later calls.
							GameWorld.addEffect(drawX, drawY, 4, 0);
							this.x = startX;
							this.y = startY;
							this.drawX = x;
							this.drawY = y;
							timer = 2;
						}
						break;
					case 21:
						// falls faster each step until it hits something
						data = new byte[] { 0, 0 };
						currentFrame = data[timer];
						// Speed grows by 2 while it is 20 or less, so it tops out at 22. For
						// example, type 22 starting at 6 falls 8, 10, 12 and so on up to 22 px per
						// step.
						if (state <= 20) {
							state += 2;
						}
						y += state;
						this.drawX = x;
						this.drawY = y;
						if (++timer >= data.length) {
							timer = 0;
						}
						// Stops at the first step whose x, y point is not empty, switching to
						// animState 7, which resets timer.
						if (!game.camera.isPassable(x, y)) {
							setState((byte) 7);
						}
						break;
				}
				break;
			case 25:
				switch (animState) {

					case 9:
						data = new byte[] { 0, 1, 2 };
						// A three-frame loop. render draws type 25 at x, y, so drawX is not
						// refreshed here.
						currentFrame = data[timer];
						// Every type-25 instance follows the shared static targetX.
						this.x = targetX;
						if (++timer >= data.length) {
							timer = 0;
						}
						break;
				}

				break;
		}

		// Shifts the draw position by the current frame's offset, which setSprite left in
		// drawOffset and drawOffsetLeft. For example, setSprite1 frame 3 gives drawOffset 1 and
		// drawOffsetLeft 13, so drawX drops by 13 when facingLeft and by 1 otherwise. Type 19 uses
		// the opposite pairing.
		if (type == 19) {
			drawX += ((!facingLeft) ? (-drawOffsetLeft) : (-drawOffset));
		} else {
			drawX += ((facingLeft) ? (-drawOffsetLeft) : (-drawOffset));
		}
	}

	public void render() {
		if (!active)
			return;
		if (turned) {
			turned = false;
		}
		// Death starts here, on the draw pass. Any object at 0 health or less switches once to
		// animState 7 with a fresh timer, and the animState != 7 test keeps that switch from
		// restarting the sequence every frame.
		if (health <= 0 && animState != 7) {
			timer = 0;
			animState = 7;
		}
		// Each branch queues the current frame's rectangle. Most branches then copy that
		// rectangle's width and height into the object, even when the animState has no draw case.
		// Types 3, 7, 9, 13 and 16 draw from several parts through the helper methods instead.
		switch (this.type) {

			case 0:
				switch (animState) {
					case 9:
						// Types 0, 1, 2, 23, 24 and 25 are drawn at x, y, because update never
						// copies x, y into drawX for them.
						SpriteRenderer.addImageItemShorts(6, x, y,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 20);
						break;
				}
				// 5 - 3 and 5 - 2 are indices 2 and 3, the width and height. Type 0's single row
				// {0, 0, 24, 7} sets width 24 and height 7.
				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 1:
				switch (animState) {
					case 9:
						// Type 1 is mirrored when facingLeft is false. Types 14, 15, 19 and 25 use
						// the reverse test and are mirrored when it is true.
						SpriteRenderer.addImageItemShorts(7, x, y,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}
				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];

				break;
			case 2:
				switch (animState) {
					case 9:
						SpriteRenderer.addImageItemShorts(8, x, y,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 20);
						break;
				}
				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];

				break;
			case 3:
				switch (animState) {
					case 9:
						// drawBlock sets width and height itself, so this branch copies no size.
						drawBlock(drawX, drawY, currentFrame, facingLeft);
						break;
					case 7:
						drawBlock(drawX, drawY, currentFrame, facingLeft);
						break;

				}
				break;
			case 5:
				switch (animState) {
					case 9:
						SpriteRenderer.addImageItemShorts(70, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 10:
						SpriteRenderer.addImageItemShorts(70, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}
				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 6:
				switch (animState) {

					case 9:
						SpriteRenderer.addImageItemShorts(71, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 21:
						SpriteRenderer.addImageItemShorts(71, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 7:
				switch (animState) {

					case 9:
						// Only animState 9 is drawn for type 7, the only state its update branch
						// handles.
						drawSlider(drawX, drawY, currentFrame, facingLeft);
						break;

				}

				break;
			case 8:
				switch (animState) {

					case 9:
						SpriteRenderer.addImageItemShorts(73, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 21:
						SpriteRenderer.addImageItemShorts(73, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 9:
				switch (animState) {

					case 9:

						// drawPipe sets no size; type 9's width and height come from setSprite1 in
						// update.
						drawPipe(drawX, drawY, currentFrame, facingLeft);
						break;
					case 10:
						drawPipe(drawX, drawY, currentFrame, facingLeft);
						break;
					case 17:
						drawPipe(drawX, drawY, currentFrame, facingLeft);
						break;
					case 7:
						drawPipe(drawX, drawY, currentFrame, facingLeft);
						break;
				}

				break;
			case 10:
				switch (animState) {

					case 7:
						SpriteRenderer.addImageItemShorts(39, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 17:
						SpriteRenderer.addImageItemShorts(39, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 21:
						SpriteRenderer.addImageItemShorts(39, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 11:
				switch (animState) {

					case 7:
						SpriteRenderer.addImageItemShorts(36, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 17:
						SpriteRenderer.addImageItemShorts(36, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 21:
						SpriteRenderer.addImageItemShorts(36, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 12:
				switch (animState) {

					case 7:
						SpriteRenderer.addImageItemShorts(38, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 17:
						SpriteRenderer.addImageItemShorts(38, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 21:
						SpriteRenderer.addImageItemShorts(38, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 13:
				switch (animState) {

					case 9:

						// drawSpring sets type 13's width and height for each frame.
						drawSpring(drawX, drawY, currentFrame, facingLeft);
						break;
					case 10:
						drawSpring(drawX, drawY, currentFrame, facingLeft);
						break;
				}

				break;
			case 14:
				switch (animState) {

					case 10:
						SpriteRenderer.addImageItemShorts(35, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 17:

						SpriteRenderer.addImageItemShorts(35, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 7:

						SpriteRenderer.addImageItemShorts(35, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 21:

						SpriteRenderer.addImageItemShorts(35, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 15:
				switch (animState) {

					case 21:

						SpriteRenderer.addImageItemShorts(40, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 17:

						SpriteRenderer.addImageItemShorts(40, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 7:

						SpriteRenderer.addImageItemShorts(40, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;

					case 10:

						SpriteRenderer.addImageItemShorts(40, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
					case 9:

						SpriteRenderer.addImageItemShorts(40, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 16:
				switch (animState) {

					case 21:
						// drawCoin sets no size; type 16's box comes from setSprite2 in update.
						drawCoin(drawX, drawY, currentFrame, facingLeft);
						break;
					case 17:
						drawCoin(drawX, drawY, currentFrame, facingLeft);
						break;
					case 7:
						drawCoin(drawX, drawY, currentFrame, facingLeft);
						break;
					case 10:
						drawCoin(drawX, drawY, currentFrame, facingLeft);
						break;
					case 9:
						drawCoin(drawX, drawY, currentFrame, facingLeft);
						break;
				}

				break;

			case 19:
				// Every animState is drawn from the BOSS sheet, mirrored while facingLeft.
				SpriteRenderer.addImageItemShorts(5, drawX, drawY,
						frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
						((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 17:
				switch (animState) {
					case 9:
						SpriteRenderer.addImageItemShorts(44, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

			case 18:
				switch (animState) {
					case 9:
						SpriteRenderer.addImageItemShorts(32, drawX, drawY,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR, SpriteRenderer.FACING_NONE, 20);
						break;
				}

				// The size always comes from row 0, whatever currentFrame is. currentFrame follows
				// game.phase here, so the box stays the same across phases.
				width = frameTable[type][0][5 - 3];
				height = frameTable[type][0][5 - 2];
				break;
			case 23:
				switch (animState) {
					case 9:
						SpriteRenderer.addImageItemShorts(20, x, y,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;
			case 24:
				switch (animState) {
					case 9:
						SpriteRenderer.addImageItemShorts(19, x, y,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;
			case 25:
				switch (animState) {
					case 9:
						SpriteRenderer.addImageItemShorts(37, x, y,
								frameTable[type][currentFrame], SpriteRenderer.BOTTOM_ANCHOR,
								((!facingLeft) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR), 20);
						break;
				}

				width = frameTable[type][currentFrame][5 - 3];
				height = frameTable[type][currentFrame][5 - 2];
				break;

		}
		if (type == 15) {

		}
	}

	/**
	 * Draws the block at the given position from the parts of frame table 3.
	 * Each part takes five bytes: frame index, x offset for one facing, y
	 * offset, x offset for the other facing, and a flip flag.
	 */
	public void drawBlock(int x, int y, int frame, boolean left) {
		byte parts[] = null;
		// Only frames 0-7 set parts. Any other frame leaves it null, and parts.length then throws
		// NullPointerException.
		switch (frame) {
			case 0:
				parts = new byte[] { 0, 0, 0, 0, 0 };
				// Frames 0-3 are single parts, while frames 4-7 set a larger box that holds all of
				// their parts.
				width = 24;
				height = 24;
				break;
			case 1:
				parts = new byte[] { 1, 0, 0, 0, 0 };
				width = 24;
				height = 24;
				break;
			case 2:
				parts = new byte[] { 2, 0, 0, 0, 0 };
				width = 24;
				height = 24;
				break;
			case 3:
				parts = new byte[] { 3, 0, 0, 0, 0 };
				width = 27;
				height = 27;
				break;
			case 4:
				// Frame 4 has five parts. The first, {4, 0, -16, 31, 0}, draws row 4 of
				// frameTable[3] at y - 16: at x + 0 with no mirror when left, and at x + 31
				// mirrored when not.
				parts = new byte[] { 4, 0, -16, 31, 0, 5, 0, 0, 34, 1, 6, 18, -9,
						17, 0, 4, 31, -16, 0, 1, 5, 32, -2, 2, 0, };
				width = 43;
				height = 34;
				break;
			case 5:
				parts = new byte[] { 4, 1, -22, 34, 0, 6, 18, -9, 21, 1, 5, 0, -1,
						38, 1, 4, 35, -23, 0, 1, 5, 38, 0, 0, 0, };
				width = 47;
				height = 41;
				break;
			case 6:
				parts = new byte[] { 4, 1, -26, 36, 0, 6, 15, -14, 26, 1, 5, 0, -5,
						40, 1, 4, 37, -24, 0, 1, 5, 40, 0, 0, 0, };
				width = 49;
				height = 44;
				break;
			case 7:
				parts = new byte[] { 5, 0, 0, 36, 1, 5, 36, -1, 0, 0, 6, 27, -17,
						10, 0 };
				width = 45;
				height = 28;
				break;

		}
		// A part with flag 0 is drawn with transform 0 when left and 1 when not, and flag 1 swaps
		// that. frameTable[3] must already be filled, which load does for type 3.
		for (int k = 0; k < parts.length; k += 5) {

			SpriteRenderer.addImageItemShorts(68, x + parts[k + ((!left) ? (3)
					: (1))], y + parts[k + 2], frameTable[3][parts[k]], SpriteRenderer.BOTTOM_ANCHOR,
					((!left) ? ((parts[k + 4] == 0) ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE)
							: ((parts[k + 4] == 0) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR)),
					20);
		}
	}

	/**
	 * Any state outside 0-12 leaves parts null, and parts.length then throws NullPointerException.
	 */
	public void drawCoin(int x, int y, int state, boolean left) {
		byte parts[] = null;
		switch (state) {
			case 0:
				parts = new byte[] { 0, 0, 0, 0, 0 };
				break;
			case 1:
				parts = new byte[] { 1, 0, 0, 0, 0 };
				break;
			case 2:
				parts = new byte[] { 2, 0, 0, 0, 0 };
				break;
			case 3:
				parts = new byte[] { 3, 0, 0, 0, 0 };
				break;
			case 4:
				parts = new byte[] { 4, 0, 0, 0, 0 };
				break;
			case 5:
				parts = new byte[] { 5, 0, 0, 0, 0 };
				break;
			case 6:
				parts = new byte[] { 6, 0, 0, 0, 0 };
				break;
			case 7:
				parts = new byte[] { 7, 0, 0, 0, 0 };
				break;
			case 8:
				parts = new byte[] { 8, 0, 0, 0, 0 };
				break;
			case 9:
				// State 9 adds row 10 as a second part. {10, 45, -6, 1, 0} puts it at x + 45, y -
				// 6 unmirrored when not left, and at x + 1 mirrored when left.
				parts = new byte[] { 8, 0, 0, 0, 0, 10, 45, -6, 1, 0, };
				break;
			case 10:
				parts = new byte[] { 8, 0, 0, 0, 0, 11, 41, -6, 1, 0, };
				break;
			case 11:
				parts = new byte[] { 9, 0, 0, 0, 0 };
				break;
			case 12:
				parts = new byte[] { 12, 0, 0, 0, 0 };
				break;

		}
		// The offset column and mirror rule are the reverse of drawBlock's: column 1 and no mirror
		// when not left, column 3 and mirror when left.
		for (int k = 0; k < parts.length; k += 5) {
			SpriteRenderer.addImageItemShorts(41, x + parts[k + ((!left) ? (1) : (3))],
					y + parts[k + 2], frameTable[16][parts[k]], SpriteRenderer.BOTTOM_ANCHOR, ((!left) ? ((parts[k
							+ 4] == 0) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR) : ((parts[k
							+ 4] == 0) ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE)), 20);
		}
	}

	/**
	 * Draws the spring at the given position from the parts of frame table 13.
	 */
	public void drawSpring(int x, int y, int frame, boolean left) {
		byte parts[] = null;
		switch (frame) {

			case 0:
				parts = new byte[] { 0, 0, 0, 0, 0 };
				width = 32;
				height = 6;
				break;
			case 1:
				// Frames 1-4 add a second part to the base row. Frame 1 puts row 2 at x + 5 when
				// not left and at x + 6 when left.
				parts = new byte[] { 0, 0, 0, 0, 0, 2, 5, 0, 6, 0, };
				width = 32;
				height = 9;
				break;
			case 2:
				parts = new byte[] { 0, 0, 0, 0, 0, 1, 2, -1, 3, 0, };
				width = 32;
				height = 18;
				break;
			case 3:
				parts = new byte[] { 0, 0, 0, 0, 0, 3, 2, -1, 2, 0, };
				width = 32;
				height = 21;
				break;
			case 4:
				parts = new byte[] { 0, 0, 0, 0, 0, 4, 2, 0, 5, 0, };
				width = 32;
				height = 20;
				break;

		}
		// Uses the same column and mirror rule as drawCoin.
		for (int k = 0; k < parts.length; k += 5) {
			SpriteRenderer.addImageItemShorts(43, x + parts[k + ((!left) ? (1) : (3))],
					y + parts[k + 2], frameTable[13][parts[k]], SpriteRenderer.BOTTOM_ANCHOR, ((!left) ? ((parts[k
							+ 4] == 0) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR) : ((parts[k
							+ 4] == 0) ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE)), 20);
		}
	}

	/**
	 * Draws the pipe at the given position from the parts of frame table 9.
	 */
	public void drawPipe(int x, int y, int frame, boolean left) {
		byte parts[] = null;
		switch (frame) {
			case 0:
				parts = new byte[] { 0, 0, 0, 0, 0 };
				break;
			case 1:
				parts = new byte[] { 1, 0, 0, 0, 0 };
				break;
			case 2:
				parts = new byte[] { 2, 0, 0, 0, 0 };
				break;
			case 3:
				// Frame 3 draws row 2 with rows 5 and 6 beside it: at x, x + 20 and x + 31 when
				// not left, and at x + 12, x + 13 and x when left. Frames 4 and 5 insert one and
				// then two row-7 pieces, each 13 px further along.
				parts = new byte[] { 2, 0, 0, 12, 0, 5, 20, -8, 13, 0, 6, 31, -7, 0, 0, };
				break;
			case 4:
				parts = new byte[] { 2, 0, 0, 25, 0, 5, 20, -8, 26, 0, 7, 31, -8,
						13, 0, 6, 44, -7, 0, 0, };
				break;
			case 5:
				parts = new byte[] { 2, 0, 0, 38, 0, 5, 20, -8, 39, 0, 7, 31, -8,
						26, 0, 7, 44, -8, 13, 0, 6, 57, -7, 0, 0, };
				break;
			case 6:
				parts = new byte[] { 3, 0, 0, 0, 0 };
				break;
			case 7:
				parts = new byte[] { 4, 0, 0, 0, 0 };
				break;
		}
		for (int k = 0; k < parts.length; k += 5) {
			SpriteRenderer.addImageItemShorts(42, x + parts[k + ((!left) ? (1) : (3))],
					y + parts[k + 2], frameTable[9][parts[k]], SpriteRenderer.BOTTOM_ANCHOR,
					((!left) ? ((parts[k + 4] == 0) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR)
							: ((parts[k + 4] == 0) ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE)),
					20);
		}
	}

	public void drawSlider(int x, int y, int frame, boolean left) {
		byte parts[] = null;
		switch (frame) {

			case 0:
				// Uses drawBlock's column and mirror rule. When not left, frame 0 draws row 0
				// mirrored at x + 4 and row 1 unmirrored at x, y - 18. When left, row 0 sits
				// unmirrored at x + 6 and row 1 is mirrored.
				parts = new byte[] { 0, 6, 0, 4, 0, 1, 0, -18, 0, 1, };
				width = 21;
				height = 40;
				break;
			case 1:
				parts = new byte[] { 0, 6, 0, 5, 0, 2, 0, -17, 0, 0, };
				width = 22;
				height = 39;
				break;
			case 2:
				parts = new byte[] { 0, 4, 0, 6, 0, 1, 0, -18, 0, 0, };
				width = 21;
				height = 40;
				break;
			case 3:
				parts = new byte[] { 0, 4, 0, 7, 0, 2, 0, -18, 0, 1, };
				width = 22;
				height = 40;
				break;

		}
		for (int k = 0; k < parts.length; k += 5) {

			SpriteRenderer.addImageItemShorts(72, x + parts[k + ((!left) ? (3) : (1))],
					y + parts[k + 2], frameTable[7][parts[k]], SpriteRenderer.BOTTOM_ANCHOR, ((!left) ? ((parts[k
							+ 4] == 0) ? SpriteRenderer.FACING_MIRROR : SpriteRenderer.FACING_NONE) : ((parts[k
							+ 4] == 0) ? SpriteRenderer.FACING_NONE : SpriteRenderer.FACING_MIRROR)), 20);
		}
	}

}
