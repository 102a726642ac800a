/*
 * Runs one level of an egg-moving puzzle on a 176×220 screen: a 7-column by 8-row board of
 * EggAnimator cells, where the player moves eggs along routes from PathFinder while new eggs
 * appear every seven seconds and a level timer runs down. The inherited counter field is the state
 * machine that both update and draw switch on: loading (0), ready animation (1), play (2), pause
 * menu (3), banner animations (4, 5), level tally (6), name entry (7), score table (8) and
 * tutorial dialog (9). While counter is 0, advanceInit loads one resource step per update, so the
 * board, images and timers exist before any later state uses them. findMatches and applyClear are
 * public and are not called within this class; they fill the four run lists and bank cleared eggs
 * against the level target.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class EggPuzzleScreen extends GameState {
   public SpriteImage pauseIcon = null;
   public SpriteImage timeIcon = null;
   public SpriteImage aimIcon = null;
   public SpriteImage numberImage = null;
   private int levelBonus = 0;
   private int moveBonus = 0;
   private int totalScore = 0;
   private CountdownTimer countdown = null;
   /**
    * These four lists hold every egg that findMatches found in a same-kind run of four or more,
    * one list per direction: row, column, diagonal and anti-diagonal. findMatches empties them at
    * the start of each call; dispose and advanceInit replace them with new empty lists.
    */
   public Vector horizontalRuns = new Vector(7);
   public Vector verticalRuns = new Vector(8);
   public Vector diagonalRuns = new Vector(7);
   public Vector antiDiagonalRuns = new Vector(7);
   /**
    * Built in load phase 23 with this screen as its map and the sizes 8 and 7; findPath returns
    * null when no route exists.
    */
   public PathFinder pathFinder = null;
   private AdFile adBanner = null;
   /**
    * Plays adBanner in states 4 and 5, using animations 0→1 in state 4 and 2→3 in state 5.
    */
   private FrameCursor adPlayer = null;
   private AdFile readyAd = null;
   private FrameCursor readyPlayer = null;
   private SpriteImage[] eggImages = new SpriteImage[8];
   /**
    * Indexed [column][row], so 7 columns by 8 rows; null marks an empty cell. Every loop walks
    * linear cell c as column c % 7 and row c / 7.
    */
   public EggAnimator[][] board = new EggAnimator[7][8];
   /**
    * Linear cell under the cursor, 0..55, equal to row * 7 + column.
    */
   private int cursorIndex = 0;
   /**
    * 0 means no egg is picked; 1 means selectedX/selectedY hold the picked egg, which is in state
    * 2.
    */
   private int selectState = 0;
   public int selectedX;
   public int selectedY;
   public int targetX;
   public int targetY;
   /**
    * Horizontal offset of the pause panel. 176 is the full screen width, and state 3 reads menu
    * input only once it has counted down to 0.
    */
   private int panelOffset = 176;
   private int menuIndex = 0;
   public AdFile disAd = null;
   private SpriteImage selectIcon = null;
   /**
    * Pause sub-panel: 0 is the item list, 1 and 4 are confirmations that switch screens, 3 is the
    * help page and 5 is the quit question.
    */
   private int menuState = 0;
   /**
    * Three letter indices, each 0..25, into the 26-glyph letter strip used for the high-score
    * name.
    */
   private int[] nameLetters = new int[3];
   private int letterCursor = 0;
   private SpriteImage highScoreIcon = null;
   private boolean tutorialEnabled = false;
   private int tutorialStep = 0;
   /**
    * Seven-second refill timer; each time it finishes, fillEmptyCells adds two eggs and a fresh
    * timer replaces it.
    */
   private CountdownTimer secondCountdown = null;
   public SpriteImage lastIcon = null;
   /**
    * Once set, update and draw ignore counter and show only the closing screen.
    */
   public boolean gameOver = false;

   public EggPuzzleScreen(Game game, int id) {
      super(game, id);
   }

   public final void start() {
   }

   public final void pause() {
      // Pausing has an effect only during play. It does the same as the right soft key in state 2:
      // it stops the level timer and resets the menu so the panel slides in again from the right
      // edge.
      if(this.counter == 2) {
         this.counter = 3;
         this.countdown.stop();
         this.panelOffset = 176;
         this.menuIndex = 0;
         this.menuState = 0;
         this.owner.repaint();
      }

   }

   public final void resume() {
      this.owner.repaint();
   }

   public final void dispose() {
      this.timeIcon = null;
      this.aimIcon = null;
      this.numberImage = null;
      this.eggImages = null;
      this.board = null;
      this.pathFinder = null;
      // The run lists get new empty instances rather than null, so code that reads these public
      // fields after dispose sees empty lists.
      this.horizontalRuns = new Vector(7);
      this.verticalRuns = new Vector(8);
      this.diagonalRuns = new Vector(7);
      this.antiDiagonalRuns = new Vector(7);
      this.countdown = null;
      this.secondCountdown = null;
      this.readyAd = null;
      this.readyPlayer = null;
      this.panelOffset = 176;
      this.menuIndex = 0;
      this.adBanner = null;
      this.adPlayer = null;
      this.disAd = null;
      this.selectIcon = null;
      this.highScoreIcon = null;
      SysUtil.idle();
   }

   public final void draw(GraphicsHelper graphics) {
      // This closing screen replaces every counter state and is drawn over a full black fill.
      if(this.gameOver) {
         graphics.fillRectColor(0, 0, 0, 176, 220);

         try {
            graphics.drawSprite(this.lastIcon, 88, 110, 3);
         } catch (Exception e) {
            e.printStackTrace();
         }

         this.owner.textRenderer.drawOutlined(graphics, "\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", 88, 110 - this.owner.textRenderer.getLineHeight(), 33, 16777215, -1);
         this.owner.textRenderer.drawOutlined(graphics, "\u5c3d\u5728\u6e38\u620f\u9891\u9053", 88, 110, 33, 16777215, -1);
         this.owner.textRenderer.drawOutlined(graphics, "wap.mobilegames.example", 88, 110 + this.owner.textRenderer.getLineHeight(), 33, 16777215, -1);
         this.owner.drawSoftKeys(graphics, 2, 3);
      } else {
         switch(this.counter) {
         case 0:
            Game.clearScreen(graphics);
            this.owner.loadingAnimation.draw(graphics, this.phase);
            return;
         case 1:
            this.drawHud(graphics);
            this.drawBoard(graphics);
            this.readyPlayer.draw(graphics, 88, 110, false, false);
            return;
         case 2:
            this.drawHud(graphics);
            this.drawBoard(graphics);
            return;
         case 3:
            this.drawHud(graphics);
            this.drawBoard(graphics);
            this.drawMenu(graphics);
            return;
         case 4:
         case 5:
            this.drawHud(graphics);
            this.drawBoard(graphics);
            this.adPlayer.draw(graphics, 88, 110, false, false);
            this.owner.drawSoftKeys(graphics, 2, -1);
            return;
         case 6:
            Game.drawBackdrop(graphics);
            this.owner.textRenderer.drawOutlined(graphics, "\u6e38\u620f\u80dc\u5229", 88, 10, 17, 16777215, 255);
            // The bonuses are recomputed on every frame from the live countdown. State 6 in update
            // copies totalScore into Game.score, so the banked total is the one from the most
            // recent draw. Example: level index 2, 30 seconds left, score 400 gives 150 + 300 +
            // 400 = 850.
            this.levelBonus = (Game.currentLevel + 1) * 50;
            this.moveBonus = this.countdown.getRemainingSeconds() * 10;
            this.totalScore = Game.score + (Game.currentLevel + 1) * 50 + this.countdown.getRemainingSeconds() * 10;
            int[] values = new int[]{this.levelBonus, this.moveBonus, this.totalScore};

            for(int line = 0; line < 3; ++line) {
               // Labels are anchored TOP|RIGHT (24) at x 95 and values TOP|LEFT (20) at x 101, so
               // they meet at a 6-pixel gap; rows are spaced by the line height plus 5.
               this.owner.textRenderer.drawOutlined(graphics, TextResources.scoreLabels[line] + "\uff1a", 95, 40 + line * (this.owner.textRenderer.getLineHeight() + 5), 24, 16777215, 255);
               this.owner.textRenderer.drawOutlined(graphics, String.valueOf(values[line]), 101, 40 + line * (this.owner.textRenderer.getLineHeight() + 5), 20, 16777215, 255);
            }

            this.owner.drawSoftKeys(graphics, 2, -1);
            return;
         case 7:
            this.drawHud(graphics);
            this.drawBoard(graphics);
            graphics.fillRectColor(0, 0, 0, 176, 220);
            Game.drawBackdrop(graphics);
            // The letter strip holds 26 equal glyphs side by side, so one glyph is a twenty-sixth
            // of its width.
            int glyphWidth = this.owner.letterImage.width / 26;
            int glyphHeight = this.owner.letterImage.height;

            try {
               graphics.drawSprite(this.owner.titleImages[6], 88, 20, 17);
               // Letters 0, 1 and 2 sit at x 58, 88 and 118, all anchored TOP|HCENTER (17); the
               // middle one is drawn first, but position depends only on index.
               graphics.drawSpriteAligned(this.owner.letterImage, this.nameLetters[1] * glyphWidth, 0, glyphWidth, glyphHeight, 88, 90, 17);
               graphics.drawSpriteAligned(this.owner.letterImage, this.nameLetters[0] * glyphWidth, 0, glyphWidth, glyphHeight, 58, 90, 17);
               graphics.drawSpriteAligned(this.owner.letterImage, this.nameLetters[2] * glyphWidth, 0, glyphWidth, glyphHeight, 118, 90, 17);
               graphics.resetClip();
               if(Game.isReady()) {
                  // The marker x follows letterCursor: cursor 0 gives 88 − 30 = 58, cursor 2 gives
                  // 118, matching the letter centres, and it sits just below the glyph row.
                  graphics.drawSprite(this.highScoreIcon, 88 + (this.letterCursor - 1) * 30, 92 + glyphHeight, 17);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            this.owner.drawSoftKeys(graphics, 2, -1);
            return;
         case 8:
            this.drawHud(graphics);
            this.drawBoard(graphics);
            graphics.fillRectColor(0, 0, 0, 176, 220);
            Game.drawBackdrop(graphics);
            // The backdrop shows but the table stays hidden until the owner's panelTicks exceeds
            // 4; state 7 sets it to 5 when entering this state.
            if(this.owner.panelTicks <= 4) {
               return;
            }

            try {
               graphics.drawSprite(this.owner.titleImages[1], 88, 7, 17);
               int letterWidth = this.owner.rankLetterImage.width / 26;

               for(int rank = 0; rank < 6; ++rank) {
                  // Ranks are 24 pixels apart from y 30. The rank number is bottom-anchored one
                  // letter-height lower, so it lines up with the letters drawn top-anchored at the
                  // row's y.
                  graphics.drawNumberText(String.valueOf(rank + 1), 6, 30 + rank * 24 + this.owner.rankLetterImage.height, 36, this.owner.rankDigits);

                  for(int letter = 0; letter < 3; ++letter) {
                     // highScores is flat, four ints per rank: three letter indices and then the
                     // score at offset 3. Rank 2's score, for example, is highScores[11].
                     graphics.drawSpriteAligned(this.owner.rankLetterImage, this.owner.highScores[rank * 4 + letter] * letterWidth, 0, letterWidth, this.owner.letterImage.height, 28 + letter * letterWidth, 30 + rank * 24, 20);
                  }

                  graphics.drawNumberText(String.valueOf(this.owner.highScores[rank * 4 + 3]), 90, 30 + rank * 24, 20, this.owner.smallDigits);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            this.owner.drawSoftKeys(graphics, -1, 3);
            return;
         case 9:
            this.drawHud(graphics);
            this.drawBoard(graphics);
            this.owner.dialog.draw(graphics);
            return;
         }
      }

   }

   private void updateEggs(int elapsed) {
      // Animates every occupied cell in linear order; every state that keeps the board visible
      // calls this so moving eggs keep moving.
      for(int cell = 0; cell < 56; ++cell) {
         int column = cell % 7;
         int row = cell / 7;
         if(this.board[column][row] != null) {
            this.board[column][row].update(elapsed);
         }
      }

   }

   public final void update(int elapsed) {
      if(this.gameOver) {
         // Any update in which neither the left soft key nor fire is held calls goBack. With one
         // of them held, it opens the owner's url.
         if(!this.owner.leftSoftPressed && !this.owner.firePressed) {
            this.owner.goBack();
         } else {
            this.owner.app.WebRequest(this.owner.app.url);
         }

         this.owner.repaint();
      } else {
         switch(this.counter) {
         case 0:
            // Loading takes one phase per update; advanceInit moves counter to 1 once phase passes
            // 210.
            this.advanceInit(elapsed);
            this.owner.repaint();
            break;
         case 1:
            this.updateEggs(elapsed);
            this.readyPlayer.advance(elapsed);
            // When the ready animation stops, both timers start together. On the first tutorial
            // level, play is put aside at once for tutorial step 0.
            if(!this.readyPlayer.play) {
               this.counter = 2;
               this.countdown.start();
               this.secondCountdown.start();
               if(this.tutorialEnabled) {
                  this.counter = 9;
                  this.owner.dialog.setText(TextResources.tutorialTexts[this.tutorialStep], true);
               }
            }
            break;
         case 2:
            this.updateEggs(elapsed);
            // The countdowns tick only in this state, so the level timer is effectively frozen
            // during the menu, the tutorial and all later states.
            this.countdown.tick(elapsed);
            this.secondCountdown.tick(elapsed);
            // Restarting with a new 7-second timer makes the refill repeat. fillEmptyCells may
            // already have ended the level if the board was full.
            if(this.secondCountdown.finished) {
               this.fillEmptyCells(2);
               this.secondCountdown = new CountdownTimer(7, false, false, false);
               this.secondCountdown.start();
            }

            // The timer running out ends the level as a loss; high-score entry is offered only if
            // the score qualifies.
            if(this.countdown.finished) {
               this.countdown.stop();
               if(this.owner.isHighScore(Game.score)) {
                  this.counter = 7;
                  this.nameLetters = new int[3];
                  this.letterCursor = 0;
               } else {
                  this.owner.switchScreen(1, 1);
               }

               this.owner.repaint();
            }

            // Only one input is handled per update, in this priority order; right soft opens the
            // pause menu exactly as pause() does.
            if(this.owner.rightSoftPressed) {
               this.counter = 3;
               this.countdown.stop();
               this.panelOffset = 176;
               this.menuIndex = 0;
               this.menuState = 0;
               this.owner.repaint();
            } else if(this.owner.downPressed) {
               // Down moves one row and wraps while keeping the column: cursor 52 (column 3, row
               // 7) + 7 = 59, and 59 % 56 = 3, which is column 3, row 0.
               this.cursorIndex += 7;
               if(this.cursorIndex >= 56) {
                  this.cursorIndex %= 56;
               }

               this.owner.repaint();
            } else if(this.owner.upPressed) {
               // Up wraps the same way: cursor 3 − 7 = −4, plus 56 = 52, which is column 3, row 7.
               this.cursorIndex -= 7;
               if(this.cursorIndex < 0) {
                  this.cursorIndex += 56;
               }

               this.owner.repaint();
            } else if(this.owner.leftPressed) {
               // Left and right step through the linear index, so they wrap across row ends; left
               // from cell 0 goes to cell 55.
               --this.cursorIndex;
               if(this.cursorIndex < 0) {
                  this.cursorIndex = 55;
               }

               this.owner.repaint();
            } else if(this.owner.rightPressed) {
               ++this.cursorIndex;
               if(this.cursorIndex >= 56) {
                  this.cursorIndex = 0;
               }

               this.owner.repaint();
            } else if(this.owner.firePressed) {
               int column = this.cursorIndex % 7;
               int row = this.cursorIndex / 7;
               // Fire is a two-step gesture: the first press picks an egg, the second press names
               // an empty target or switches to another egg.
               switch(this.selectState) {
               case 0:
                  if(this.isSelectable(column, row)) {
                     // An egg that is already marked selected is not set to state 2 a second time.
                     if(this.board[column][row].state != 2) {
                        this.board[column][row].setState(2);
                     }

                     this.selectedX = column;
                     this.selectedY = row;
                     this.selectState = 1;
                     // Tutorial step 1 advances only when the player actually picks an egg.
                     if(this.tutorialEnabled && this.tutorialStep == 1) {
                        this.counter = 9;
                        this.tutorialStep = 2;
                        this.owner.dialog.setText(TextResources.tutorialTexts[this.tutorialStep], true);
                     }
                  }
                  break;
               case 1:
                  if(this.board[column][row] == null) {
                     this.targetX = column;
                     this.targetY = row;
                     // If no route exists, the method returns before the repaint and the selection
                     // stays in place, so the player can pick another target.
                     int[][] path = this.pathFinder.findPath(this.selectedX, this.selectedY, this.targetX, this.targetY);
                     if(path == null) {
                        return;
                     }

                     // The move is made by building a new animator at the target with the source
                     // egg's kind and image; start then animates it along the path from the source
                     // cell.
                     this.board[this.targetX][this.targetY] = new EggAnimator(this, this.board[this.selectedX][this.selectedY].slot, this.eggImages[this.board[this.selectedX][this.selectedY].slot], this.targetX, this.targetY);
                     this.board[this.targetX][this.targetY].start(path, this.selectedX, this.selectedY);
                     // The source cell is emptied right away, so the board holds exactly one egg
                     // for the move while the animation plays.
                     this.board[this.selectedX][this.selectedY] = null;
                     if(this.tutorialEnabled && this.tutorialStep == 2) {
                        this.counter = 9;
                        this.tutorialStep = 3;
                        this.owner.dialog.setText(TextResources.tutorialTexts[this.tutorialStep], true);
                     }

                     this.selectState = 0;
                  } else if((column != this.selectedX || row != this.selectedY) && this.isSelectable(column, row)) {
                     this.board[this.selectedX][this.selectedY].setState(1);
                     this.board[column][row].setState(2);
                     this.selectedX = column;
                     this.selectedY = row;
                     this.selectState = 1;
                  }
                  break;
               default:
                  break;
               }

               this.owner.repaint();
            }
            break;
         case 3:
            // The panel slides in 50 pixels per update (176 → 126 → 76 → 26 → 0), so the fourth
            // update into state 3 is the first one that reads menu input.
            this.panelOffset -= 50;
            if(this.panelOffset <= 0) {
               this.panelOffset = 0;
            }

            if(this.panelOffset == 0) {
               // The quit question: right soft returns to the list, and left soft or fire ends the
               // session through the gameOver screen.
               if(this.menuState > 0 && this.menuState == 5) {
                  if(this.owner.rightSoftPressed) {
                     this.menuState = 0;
                     this.owner.repaint();
                  } else if(this.owner.leftSoftPressed || this.owner.firePressed) {
                     this.gameOver = true;
                     this.owner.repaint();
                  }
               } else if(this.menuState > 0) {
                  // Sub-panels ignore input until the owner's panelTicks exceeds 4; each sub-state
                  // is entered with panelTicks set to 5.
                  if(this.owner.panelTicks <= 4) {
                     return;
                  }

                  if(this.menuState == 3) {
                     this.owner.upArrow.advance(elapsed);
                     this.owner.downArrow.advance(elapsed);
                  }

                  if(this.menuState == 2) {
                     this.owner.leftArrow.advance(elapsed);
                     this.owner.rightArrow.advance(elapsed);
                  }

                  if(this.owner.rightSoftPressed) {
                     this.menuState = 0;
                  } else {
                     if(this.owner.leftSoftPressed || this.owner.firePressed) {
                        // Confirming in menuState 1 or 4 switches screens; in the help page (3)
                        // the confirm key only repaints.
                        if(this.menuState == 1) {
                           this.owner.switchScreen(2, 0);
                        } else if(this.menuState == 4) {
                           this.owner.switchScreen(1, 1);
                        } else if(this.menuState == 5) {
                           Game.running = false;
                        }

                        this.owner.repaint();
                        return;
                     }

                     // Left and right presses fall through to a repaint; any other input in a
                     // sub-panel returns without one.
                     if(!this.owner.leftPressed && !this.owner.rightPressed) {
                        return;
                     }
                  }

                  this.owner.repaint();
               } else {
                  if(this.owner.upPressed) {
                     --this.menuIndex;
                     if(this.menuIndex < 0) {
                        this.menuIndex = 3;
                     }
                  } else if(this.owner.downPressed) {
                     ++this.menuIndex;
                     if(this.menuIndex >= 4) {
                        this.menuIndex = 0;
                     }
                  } else if(this.owner.leftSoftPressed || this.owner.firePressed) {
                     // menuIndex only cycles 0..3 here: 0 resumes play and restarts the level
                     // timer, 1 and 3 open confirmations, and 2 opens help.
                     switch(this.menuIndex) {
                     case 0:
                        this.counter = 2;
                        this.countdown.start();
                        break;
                     case 1:
                        this.menuState = 1;
                        // Setting panelTicks to 5 puts it above the threshold of 4 that state 3
                        // and drawMenu check, so the sub-panel takes input right away.
                        this.owner.panelTicks = 5;
                        break;
                     case 2:
                        this.menuState = 3;
                        this.owner.panelTicks = 5;
                        break;
                     case 3:
                        this.menuState = 4;
                        this.owner.panelTicks = 5;
                        break;
                     case 4:
                        this.menuState = 5;
                        this.owner.panelTicks = 5;
                        break;
                     case 5:
                        this.menuState = 5;
                        this.owner.panelTicks = 5;
                        break;
                     default:
                        break;
                     }
                  }

                  this.owner.repaint();
               }
            }
            break;
         case 4:
            this.updateEggs(elapsed);
            this.adPlayer.advance(elapsed);
            // When the opening animation (0) stops, the looping animation (1) takes over; state 5
            // does the same with 2 and 3.
            if(this.adPlayer.animIndex == 0 && !this.adPlayer.play) {
               this.adPlayer.setAnimation(1, true, true, false);
            }

            if(this.owner.leftSoftPressed) {
               // Left soft moves on to the victory tally with the bonuses reset. draw for state 6
               // then recomputes them from the level and the remaining time.
               this.counter = 6;
               this.levelBonus = 0;
               this.moveBonus = 0;
               this.totalScore = Game.score;
               this.owner.repaint();
            }
            break;
         case 5:
            this.updateEggs(elapsed);
            this.adPlayer.advance(elapsed);
            if(this.adPlayer.animIndex == 2 && !this.adPlayer.play) {
               this.adPlayer.setAnimation(3, true, true, false);
            }

            if(this.owner.leftSoftPressed) {
               if(this.owner.isHighScore(Game.score)) {
                  this.counter = 7;
                  this.nameLetters = new int[3];
                  this.letterCursor = 0;
               } else {
                  this.owner.switchScreen(1, 1);
               }

               this.owner.repaint();
            }
            break;
         case 6:
            this.updateEggs(elapsed);
            if(this.owner.leftSoftPressed) {
               // totalScore was last set by draw in state 6, so the banked score includes the
               // level and time bonuses shown on screen.
               Game.score = this.totalScore;
               // The next level is unlocked only when the level just won is the highest unlocked
               // one and fewer than 20 are unlocked. Example: currentLevel 3 with unlockedLevels 4
               // gives 5 unlocked.
               if(Game.unlockedLevels < 20 && Game.currentLevel + 1 == Game.unlockedLevels) {
                  ++Game.unlockedLevels;
               }

               ++Game.currentLevel;
               Game.saveRecord("caidan", this.owner.exportRecord());
               // After the twentieth level (index 19) currentLevel becomes 20. The session then
               // ends with name entry or a screen switch, and currentLevel is set back to 19.
               if(Game.currentLevel < 20) {
                  this.owner.switchScreen(2, 0);
               } else if(this.owner.isHighScore(Game.score)) {
                  this.counter = 7;
                  this.nameLetters = new int[3];
                  this.letterCursor = 0;
               } else {
                  Game.currentLevel = 19;
                  this.owner.switchScreen(1, 1);
               }

               this.owner.repaint();
            }
            break;
         case 7:
            this.updateEggs(elapsed);
            if(this.owner.leftSoftPressed) {
               // The entry matches the four-int-per-rank layout of highScores: three letter
               // indices followed by the score.
               int[] entry = new int[]{this.nameLetters[0], this.nameLetters[1], this.nameLetters[2], Game.score};
               this.owner.addHighScore(entry);
               Game.saveRecord("caidan", this.owner.exportRecord());
               this.counter = 8;
               this.owner.panelTicks = 5;
               this.owner.repaint();
            }

            if(this.owner.leftPressed) {
               --this.letterCursor;
               if(this.letterCursor < 0) {
                  this.letterCursor = 2;
               }

               this.owner.repaint();
            } else if(this.owner.rightPressed) {
               ++this.letterCursor;
               if(this.letterCursor > 2) {
                  this.letterCursor = 0;
               }

               this.owner.repaint();
            } else if(this.owner.upPressed) {
               // Up and down cycle the letter under the cursor through 0..25 and wrap at both
               // ends.
               --this.nameLetters[this.letterCursor];
               if(this.nameLetters[this.letterCursor] < 0) {
                  this.nameLetters[this.letterCursor] = 25;
               }

               this.owner.repaint();
            } else if(this.owner.downPressed) {
               ++this.nameLetters[this.letterCursor];
               if(this.nameLetters[this.letterCursor] > 25) {
                  this.nameLetters[this.letterCursor] = 0;
               }

               this.owner.repaint();
            }
            break;
         case 8:
            // The table ignores input until panelTicks exceeds 4, matching what draw shows.
            if(this.owner.panelTicks <= 4) {
               return;
            }

            if(this.owner.rightSoftPressed) {
               // Below level 20, leaving the table resets progress (one level unlocked, score,
               // combo, moves and cleared all zero) and saves it; after the last level it only
               // sets currentLevel back to 19.
               if(Game.currentLevel < 20) {
                  Game.unlockedLevels = 1;
                  Game.score = 0;
                  Game.combo = 0;
                  Game.moves = 0;
                  Game.cleared = 0;
                  Game.saveRecord("caidan", this.owner.exportRecord());
                  this.owner.switchScreen(1, 1);
               } else {
                  Game.currentLevel = 19;
                  Game.saveRecord("caidan", this.owner.exportRecord());
                  this.owner.switchScreen(1, 1);
               }
            }
            break;
         case 9:
            this.updateEggs(elapsed);
            this.owner.dialog.update(elapsed);
            if(this.owner.dialog.closed) {
               // Closing a dialog chains to the next text for steps 0, 3, 4 and 5. Steps 1 and 2
               // are instead advanced by fire presses during play; any other step returns to play.
               if(this.tutorialStep == 0) {
                  this.tutorialStep = 1;
                  this.owner.dialog.setText(TextResources.tutorialTexts[this.tutorialStep], false);
                  return;
               }

               if(this.tutorialStep == 3) {
                  this.tutorialStep = 4;
                  this.owner.dialog.setText(TextResources.tutorialTexts[this.tutorialStep], false);
                  return;
               }

               if(this.tutorialStep == 4) {
                  this.tutorialStep = 6;
                  this.owner.dialog.setText(TextResources.tutorialTexts[this.tutorialStep], false);
                  return;
               }

               if(this.tutorialStep == 5) {
                  this.tutorialStep = 6;
                  this.owner.dialog.setText(TextResources.tutorialTexts[this.tutorialStep], false);
                  return;
               }

               // Return to play without restarting timers; the countdowns simply start ticking
               // again in state 2.
               this.counter = 2;
            }
         }
      }

   }

   /**
    * A cell is selectable when it is inside the 7×8 board, holds an egg, and that egg is in state
    * 1 (resting, as loadLevel sets) or 2 (selected).
    */
   private boolean isSelectable(int column, int row) {
      return column >= 0 && column < 7 && row >= 0 && row < 8 && this.board[column][row] != null && (this.board[column][row].state == 2 || this.board[column][row].state == 1);
   }

   private void drawHud(GraphicsHelper graphics) {
      try {
         // The bottom bar draws target and time icons, each followed by green digits via drawText,
         // all anchored BOTTOM|LEFT (36) at y 218; the pause icon sits in the bottom-right corner
         // (40 = BOTTOM|RIGHT).
         this.owner.drawBackground(graphics, 0, 0, 480, 320);
         graphics.drawSprite(this.aimIcon, 0, 218, 36);
         drawText(graphics, String.valueOf(Game.remainingTarget), 25, 218, 36, this.numberImage);
         graphics.drawSprite(this.timeIcon, 88, 218, 36);
         drawText(graphics, String.valueOf(this.countdown.getRemainingSeconds()), 113, 218, 36, this.numberImage);
         graphics.drawSprite(this.pauseIcon, 176, 220, 40);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private void drawBoard(GraphicsHelper graphics) {
      try {
         // Eight vertical lines at x 32..144 bound 7 columns 16 pixels wide; nine horizontal lines
         // at y 30..182 bound 8 rows 19 pixels high.
         for(int line = 0; line < 8; ++line) {
            graphics.drawLineStyled(16777215, 0, 32 + 16 * line, 30, 32 + 16 * line, 182);
         }

         for(int line = 0; line < 9; ++line) {
            graphics.drawLineStyled(16777215, 0, 32, 30 + 19 * line, 144, 30 + 19 * line);
         }

         for(int cell = 0; cell < 56; ++cell) {
            int column = cell % 7;
            int row = cell / 7;
            if(this.board[column][row] != null) {
               // Each egg is drawn at its cell origin plus (8, 18); cell (0, 0) passes (40, 48).
               this.board[column][row].draw(graphics, 32 + column * 16 + 1 + 7, 30 + row * 19 + 1 + 17);
            }
         }

         int cursorColumn = this.cursorIndex % 7;
         int cursorRow = this.cursorIndex / 7;
         // The cursor sprite is anchored TOP|LEFT (20) at the cell's top-left corner, so it uses
         // the same grid as the lines.
         graphics.drawSprite(this.selectIcon, 32 + cursorColumn * 16, 30 + cursorRow * 19, 20);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Counts null cells across all 56; fillEmptyCells uses the count both to detect a full board
    * and to cap how many eggs it adds.
    */
   private int countEmpty() {
      int empty = 0;

      for(int cell = 0; cell < 56; ++cell) {
         if(this.board[cell % 7][cell / 7] == null) {
            ++empty;
         }
      }

      return empty;
   }

   private void fillEmptyCells(int count) {
      int empty = this.countEmpty();
      // A full board when the refill fires ends the level as a loss, routed the same way as the
      // timer running out.
      if(empty == 0) {
         if(this.owner.isHighScore(Game.score)) {
            this.counter = 7;
            this.nameLetters = new int[3];
            this.letterCursor = 0;
         } else {
            this.owner.switchScreen(1, 1);
         }

         this.owner.repaint();
      } else {
         // The count is capped at the number of empty cells, so each search below always has a
         // free cell to find.
         if(empty < count) {
            count = empty;
         }

         int placed = 0;
         int freeCell = -1;

         while(placed < count) {
            // pick random cells until an empty one is found
            while(freeCell == -1) {
               // Rejection sampling: random cells are drawn until one is empty. This gets slower
               // as the board fills, but it cannot run forever while a null cell exists.
               int candidate = MathUtils.randomBetween(0, 55);
               int column = candidate % 7;
               int row = candidate / 7;
               if(this.board[column][row] == null) {
                  freeCell = candidate;
               }
            }

            if(freeCell != -1) {
               int column = freeCell % 7;
               int row = freeCell / 7;
               // The egg kind is random from 0..7, matching the eight entries of eggImages.
               int slot = MathUtils.randomBetween(0, 7);
               this.board[column][row] = new EggAnimator(this, slot, this.eggImages[slot], column, row);
               freeCell = -1;
               ++placed;
            }
         }
      }

   }

   // Loads the level resources step by step, one step per call.
   private void advanceInit(int elapsed) {
      // Steps are keyed to fixed phase numbers and most phases do nothing. The order matters: egg
      // images (6) come before the board (22) and the level file (59) that uses them, and the
      // timers (34) exist before state 1 draws the HUD.
      ++this.phase;
      switch(this.phase) {
      case 3:
         this.owner.loadResources();
         break;
      case 6:
         this.eggImages = new SpriteImage[8];

         for(int slot = 0; slot < 8; ++slot) {
            this.eggImages[slot] = new SpriteImage("/gegg" + slot + ".png");
         }
         break;
      case 22:
         // A new 7×8 array starts with all cells null; the loop makes the empty board explicit
         // before loadLevel fills it.
         this.board = new EggAnimator[7][8];

         for(int cell = 0; cell < 56; ++cell) {
            this.board[cell % 7][cell / 7] = null;
         }
         break;
      case 23:
         this.pathFinder = new PathFinder();
         this.pathFinder.setMap(this, 8, 7);
         break;
      case 24:
         this.horizontalRuns = new Vector(7);
         this.verticalRuns = new Vector(8);
         this.diagonalRuns = new Vector(7);
         this.antiDiagonalRuns = new Vector(7);
         break;
      case 34:
         // Shift binds looser than + and *, so the target is (4 + 2 × level) × 2. Level 0 gives 8,
         // with a time limit of 7 × 8 + 50 = 106 seconds; level 19 gives 84 and 638 seconds.
         Game.remainingTarget = 4 + Game.currentLevel * 2 << 1;
         Game.timeLimit = 7 * Game.remainingTarget + 50;
         this.countdown = new CountdownTimer(Game.timeLimit, true, false, false);
         this.secondCountdown = new CountdownTimer(7, false, false, false);
         break;
      case 35:
         this.readyAd = new AdFile();
         this.readyAd.load("/readygo.ad", null);
         break;
      case 36:
         this.readyPlayer = new FrameCursor(this.readyAd);
         this.readyPlayer.setAnimation(0, true, false, false);
         break;
      case 37:
         this.panelOffset = 176;
         break;
      case 49:
         this.menuIndex = 0;
         this.lastIcon = new SpriteImage("/last.png");
         break;
      case 51:
         this.adBanner = new AdFile();
         this.adBanner.load("/waf.ad", null);
         break;
      case 52:
         this.adPlayer = new FrameCursor(this.adBanner);
         break;
      case 53:
         this.disAd = new AdFile();
         this.disAd.load("/geggdis.ad", null);
         break;
      case 54:
         this.selectIcon = new SpriteImage("/eggselect.png");
         break;
      case 58:
         this.highScoreIcon = new SpriteImage("/gaofenguangbiao.png");
         break;
      case 59:
         // Level files are numbered from 1, so currentLevel 0 reads /lev1.mdb.
         this.loadLevel(new DataInputStream(this.getClass().getResourceAsStream("/lev" + (Game.currentLevel + 1) + ".mdb")));
         break;
      case 60:
         this.pauseIcon = new SpriteImage("/pause.png");
         this.timeIcon = new SpriteImage("/time.png");
         this.aimIcon = new SpriteImage("/aim.png");
         this.numberImage = new SpriteImage("/num_green2.png");
         break;
      case 61:
         new FrameCursor(this.disAd);
         break;
      case 62:
         // The tutorial runs only on the first level while just one level is unlocked.
         this.tutorialEnabled = Game.currentLevel == 0 && Game.unlockedLevels == 1;
         this.tutorialStep = 0;
         break;
      default:
         break;
      }

      // Loading stays on screen until phase 211, long after the last load step at 62, and then the
      // ready animation starts with phase reset.
      if(this.phase > 210) {
         this.phase = 0;
         this.counter = 1;
      }

   }

   private void drawMenu(GraphicsHelper graphics) {
      try {
         // The pause screen is a black fill with four labels 32 pixels apart from y 46; the
         // selected one gets the highlight colour.
         graphics.fillRectColor(0, 0, 0, 176, 220);

         for(int item = 0; item < 4; ++item) {
            if(this.menuIndex == item) {
               this.owner.textRenderer.drawOutlined(graphics, TextResources.buttonLabels[item], 88, 46 + 32 * item, 17, 14794232, 3605304);
            } else {
               this.owner.textRenderer.drawOutlined(graphics, TextResources.buttonLabels[item], 88, 46 + 32 * item, 17, 16777215, 3605304);
            }
         }

         // A sub-panel appears only once the slide has finished and a sub-state is chosen; until
         // then only the list shows.
         if(this.panelOffset != 0 || this.menuState <= 0) {
            return;
         }

         // The quit question is drawn on its own black screen; the other sub-states share the
         // owner's panel with a title image and text or arrows.
         if(this.menuState != 5) {
            this.owner.drawPanel(graphics);
            if(this.owner.panelTicks <= 4) {
               return;
            }

            if(this.menuState == 3) {
               this.owner.drawHelpPage(graphics);
               this.owner.upArrow.draw(graphics, Game.textAreaX + (Game.textAreaWidth >> 1), Game.textAreaY, false, false);
               this.owner.downArrow.draw(graphics, Game.textAreaX + (Game.textAreaWidth >> 1), Game.textAreaY + Game.textAreaHeight, false, false);
               graphics.resetClip();
               graphics.drawSprite(this.owner.titleImages[2], 88, 7, 17);
               this.owner.drawSoftKeys(graphics, -1, 3);
            } else if(this.menuState == 2) {
               graphics.drawSprite(this.owner.titleImages[0], 88, 7, 17);
               this.owner.leftArrow.draw(graphics, 88 - this.owner.buttonImages[0].width / 2 - 5, 100 + this.owner.buttonImages[0].height / 2, false, false);
               this.owner.rightArrow.draw(graphics, 88 + this.owner.buttonImages[0].width / 2 + 5, 100 + this.owner.buttonImages[0].height / 2, false, false);
               this.owner.drawSoftKeys(graphics, -1, 3);
            } else {
               graphics.drawSprite(this.owner.titleImages[5], 88, 7, 17);
               if(this.menuState == 1) {
                  this.owner.textRenderer.drawAligned(graphics, TextResources.dialogMessages[4], 5, 80, 166, 60, 3, 0, -1);
               } else if(this.menuState == 4) {
                  this.owner.textRenderer.drawAligned(graphics, TextResources.dialogMessages[3], 5, 80, 166, 60, 3, 0, -1);
               } else if(this.menuState == 5) {
                  this.owner.textRenderer.drawAligned(graphics, TextResources.dialogMessages[0], 5, 80, 166, 60, 3, 0, -1);
               }

               this.owner.drawSoftKeys(graphics, 2, 3);
            }
         } else {
            graphics.fillRectColor(0, 0, 0, 176, 220);
            graphics.setColor(16777215);
            graphics.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 88, 108, 33);
            this.owner.drawSoftKeys(graphics, 2, 3);
         }
      } catch (Exception e) {
      }

   }

   private void loadLevel(DataInputStream stream) {
      try {
         // two header bytes are skipped
         stream.readByte();
         stream.readByte();

         // After the header, 56 bytes give the cells in row-major order; −1 leaves a cell empty,
         // and any other value is an egg kind used to index eggImages.
         for(int cell = 0; cell < 56; ++cell) {
            byte slot = stream.readByte();
            // Eggs loaded from the file start in state 1, which isSelectable accepts.
            if(slot != -1) {
               this.board[cell % 7][cell / 7] = new EggAnimator(this, slot, this.eggImages[slot], cell % 7, cell / 7);
               this.board[cell % 7][cell / 7].setState(1);
            }
         }
      } catch (Exception e) {
      }

      // The stream is closed even when reading failed part way; cells after the failure stay
      // empty.
      try {
         stream.close();
      } catch (Exception e) {
      }

   }

   public final void applyClear(int amount) {
      this.addScore(amount);
      // Each cleared egg adds 20 points, and the target drops by half the count, rounded down:
      // clearing 5 adds 100 points and takes 2 off the target. Reaching 0 moves straight to the
      // victory tally.
      Game.remainingTarget -= amount / 2;
      if(Game.remainingTarget <= 0) {
         Game.remainingTarget = 0;
         this.counter = 6;
         this.levelBonus = 0;
         this.moveBonus = 0;
         this.totalScore = Game.score;
         this.owner.repaint();
      }

   }

   private void addScore(int amount) {
      Game.score += amount * 20;
   }

   // Collects runs of four or more eggs of the same kind through the given cell.
   public final void findMatches(int column, int row) {
      // An empty cell yields no runs, and the lists keep whatever an earlier call left in them.
      if(this.board[column][row] == null) {
         return;
      }

      // Every line through the cell is scanned in full, so any run of four or more of this kind
      // along it is collected, even one that does not contain the cell itself.
      this.horizontalRuns.removeAllElements();
      this.verticalRuns.removeAllElements();
      this.diagonalRuns.removeAllElements();
      this.antiDiagonalRuns.removeAllElements();
      int slot = this.board[column][row].slot;
      int x = 0;
      Vector rowRun = new Vector();

      // An egg of the kind extends the current run, and anything else flushes it if it holds four
      // or more. The check after the increment flushes a run that reaches the end of the line,
      // which the else branch alone would drop.
      while(x < 7) {
         if(this.board[x][row] != null && this.board[x][row].slot == slot) {
            rowRun.addElement(this.board[x][row]);
         } else {
            int size = rowRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.horizontalRuns.addElement(rowRun.elementAt(index));
               }
            }

            rowRun.removeAllElements();
         }

         if(++x >= 7) {
            int size = rowRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.horizontalRuns.addElement(rowRun.elementAt(index));
               }
            }

            rowRun.removeAllElements();
         }
      }

      int y = 0;
      Vector columnRun = new Vector();

      while(y < 8) {
         if(this.board[column][y] != null && this.board[column][y].slot == slot) {
            columnRun.addElement(this.board[column][y]);
         } else {
            int size = columnRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.verticalRuns.addElement(columnRun.elementAt(index));
               }
            }

            columnRun.removeAllElements();
         }

         if(++y >= 8) {
            int size = columnRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.verticalRuns.addElement(columnRun.elementAt(index));
               }
            }

            columnRun.removeAllElements();
         }
      }

      // Walk back to the diagonal's start and forward to its end. Column 2, row 5: back is 2, so
      // the start is (0, 3); endX is 2 + min(4, 2) = 4; length 5 covers (0, 3) to (4, 7).
      int back = column > row ? row : column;
      int startX = column - back;
      int startY = row - back;
      int endX = column + (6 - column > 7 - row ? 7 - row : 6 - column);
      int length = endX - startX + 1;
      int step = 0;
      Vector diagonalRun = new Vector();

      while(step < length) {
         if(this.board[startX + step][startY + step] != null && this.board[startX + step][startY + step].slot == slot) {
            diagonalRun.addElement(this.board[startX + step][startY + step]);
         } else {
            int size = diagonalRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.diagonalRuns.addElement(diagonalRun.elementAt(index));
               }
            }

            diagonalRun.removeAllElements();
         }

         if(++step >= length) {
            int size = diagonalRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.diagonalRuns.addElement(diagonalRun.elementAt(index));
               }
            }

            diagonalRun.removeAllElements();
         }
      }

      // The anti-diagonal runs toward lower rows as the column grows. Column 2, row 5: antiBack is
      // min(2, 2) = 2, so the start is (0, 7); antiEndX is 2 + min(4, 5) = 6; length 7 covers (0,
      // 7) up to (6, 1).
      int antiBack = column > 7 - row ? 7 - row : column;
      int antiStartX = column - antiBack;
      int antiStartY = row + antiBack;
      int antiEndX = column + (row > 6 - column ? 6 - column : row);
      int antiLength = antiEndX - antiStartX + 1;
      int antiStep = 0;
      Vector antiDiagonalRun = new Vector();

      while(antiStep < antiLength) {
         if(this.board[antiStartX + antiStep][antiStartY - antiStep] != null && this.board[antiStartX + antiStep][antiStartY - antiStep].slot == slot) {
            antiDiagonalRun.addElement(this.board[antiStartX + antiStep][antiStartY - antiStep]);
         } else {
            int size = antiDiagonalRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.antiDiagonalRuns.addElement(antiDiagonalRun.elementAt(index));
               }
            }

            antiDiagonalRun.removeAllElements();
         }

         if(++antiStep >= antiLength) {
            int size = antiDiagonalRun.size();
            if(size >= 4) {
               for(int index = 0; index < size; ++index) {
                  this.antiDiagonalRuns.addElement(antiDiagonalRun.elementAt(index));
               }
            }

            antiDiagonalRun.removeAllElements();
         }
      }
   }

   /**
    * Draws a number from a strip of ten equal digit glyphs, honouring the vertical and horizontal
    * parts of a MIDP anchor; a null text draws nothing.
    */
   private static void drawText(GraphicsHelper graphics, String text, int x, int y, int anchor, SpriteImage digits) {
      if(text != null) {
         int length = text.length();
         int digitWidth = digits.width / 10;
         int digitHeight = digits.height;
         // Anchors are moved to the top-left corner first: BOTTOM raises y by one glyph height and
         // VCENTER by half of one.
         if((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            y -= digitHeight;
         } else if((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            y -= digitHeight / 2;
         }

         // HCENTER shifts x left by half the string's width. With 8-pixel digits, "42" centred at
         // 25 starts at x 17; RIGHT shifts by the full width.
         if((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            x -= digitWidth * length / 2;
         } else if((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x -= digitWidth * length;
         }

         for(int index = 0; index < length; ++index) {
            char character = text.charAt(index);
            int digit = -1;
            if(character >= '0' && character <= '9') {
               digit = character - '0';
            }

            if(digit >= 0) {
               // The clip exposes one glyph cell, and the strip is shifted left by digit × width,
               // so only that glyph shows. For '4' at x 17 the strip is drawn at 17 − 32 = −15.
               // Non-digits are skipped but still take up a slot.
               graphics.setClip(x + digitWidth * index, y, digitWidth, digitHeight);

               try {
                  graphics.drawSprite(digits, x + digitWidth * index - digit * digitWidth, y, 20);
               } catch (Exception e) {
               }
            }
         }

         graphics.resetClip();
      }
   }
}
