/*
 * Runs a one-screen climbing game on a full-screen canvas. The player starts below the last of
 * eight horizontal lines, walks left or right, and jumps up through gaps that scroll along the
 * lines while objects drift across the rows. A game thread started by resetGame calls update and
 * then paints synchronously each frame until stopGame clears gameThread. Key callbacks only record
 * intent in lastKey and jumpRequested, and update consumes them. Sprites and digits are converted
 * once in the constructor to 4444 ARGB pixel arrays, which drawPlayer, drawScore and
 * createLifeIcon blit.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable{

    private Display display = null;
    private GameMidlet owner = null;

    private int width, height;

    /**
     * jumpRequested is set by keyPressed and cleared by update. paused stops update from running,
     * but painting continues.
     */
    private boolean ready = false, stopped = false, hit = false, jumpRequested = false, paused = false;
    /**
     * lastKey holds the most recent non-soft key while it is down, or -1. update replays it every
     * frame, so holding a direction keeps the player moving. lives indexes lifeIcons, so it must
     * stay within 0..9.
     */
    private int lastKey = -1, lives = 7, score = 0, counter = 0;
   
    /**
     * Each hole is one number, row * width + x, covering all eight lines end to end. With width
     * 128, 1004 is row 7 at x 108. Moving a hole past the end of a line carries it onto the next
     * row.
     */
    private int[] holes = new int[8];
    /**
     * holeCount is how many entries of holes are live, at most 8. holeOrigin and scrollWrap are
     * the two ends of the encoded range, where scrollHoles wraps a hole around.
     */
    private int holeCount = 0, holeOrigin = 0, scrollWrap = getWidth() * ROW_COUNT;
    /**
     * Pixels per frame for holes, for objects and for one walking step.
     */
    private int scrollSpeed = 2;


    Random random = new Random();
    
    
    private Image dudeImage;
    /**
     * lifeIcons[n] shows the digit n beside the idle sprite, built for n from 0 to 9.
     */
    private Image[] lifeIcons = new Image[10];

    private Image[] fallImages = new Image[2];
    private Image jumpImage;
    private Image[] leftImages = new Image[2];
    private Image[] rightImages = new Image[2];
   
    private boolean leftStep = true, rightStep = true, gameOver = false;
   
    int playerX = getWidth()/2;
    /**
     * Also sizes the scratch image that cropBackground fills, so the drawn hole gap matches the
     * width used in collision checks.
     */
    int holeWidth = 20;
    /**
     * ROW_OFFSET places line r at y r*ROW_HEIGHT + ROW_OFFSET - 1, that is 8, 23, ... up to 113
     * for row 7.
     */
    public static final int ROW_OFFSET = 9, SPRITE_HEIGHT = 12, SPRITE_WIDTH = 10, ROW_HEIGHT=15, ROW_COUNT=8;
    public static final int LIVES_START = 2, DIGIT_WIDTH = 10;
   
    Image background = null;
    Image scratchImage = null;
   
    Image tileImage = null;
    
    public static final int FRAME_IDLE = 0, FRAME_JUMP = 1, FRAME_FALL_1 = 2, FRAME_FALL_2 = 3,
                            FRAME_LEFT_1 = 4, FRAME_LEFT_2 = 5, FRAME_RIGHT_1 = 6, FRAME_RIGHT_2 = 7;
    
    /**
     * One 10x12 pixel array per FRAME_ constant, 120 shorts each, in 4444 ARGB format.
     */
    private short frames[][] = new short[ROW_COUNT][120];
    /**
     * One 11x11 array (121 shorts) per digit 0..9, cut from nums.png.
     */
    private short[][] digitData = new short[10][121];
    
    /** Player y on the bottom row; reaching ceilingY completes the level */
    int floorY = 116, ceilingY = floorY - ROW_COUNT*ROW_HEIGHT, playerY = floorY, landDelay = 0, jumpTimer = 0;
    /** Decrement counter to show the jump image */
    int fallTimer = 0;
    /** Whether the player stepped left or right since the last frame */
    boolean stepLeft = false, stepRight = false;

    /** Object images and properties */
    private Image[][] objectImages = new Image[ROW_COUNT][2];
    private int []objectX = new int[ROW_COUNT];
    private int []objectY = new int[ROW_COUNT];
    private int objectCount = 0;
    private boolean[] objectToggle = new boolean[ROW_COUNT];
   
    private int level = 1;
   
    public int introTimer = 20;
    private boolean gameWon = false;
    
    /**
     * The run loop keeps going only while this field still names its own thread, so clearing or
     * replacing it ends an older loop. volatile makes the change visible to that thread.
     */
    private volatile Thread gameThread = null;
   
    Image numbersImage = null;
   
    /**
     * Updates left to show the game-over or win banner before the score is reported.
     */
    int endTimer=0;
    
    public GameCanvas(GameMidlet owner, Display display){
        super();
        this.display = display;
        this.owner = owner;
        width = getWidth();
        height = getHeight();
        // Random starting slot, so the eight object image pairs land in the slots in a rotated
        // order. placeObjects uses slots 0..objectCount-1.
        int objectIndex = randomInt(ROW_COUNT);
    
        try{

            numbersImage = Image.createImage("/nums.png");
            background = Image.createImage("/bg.png");
            scratchImage = Image.createImage(holeWidth, 2);
           
            rightImages[0] = Image.createImage("/right1.png");
            rightImages[1] = Image.createImage("/right2.png");
            leftImages[0] = Image.createImage("/left1.png");
            leftImages[1] = Image.createImage("/left2.png");
         
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/00.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/01.png");
            objectIndex++;
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/10.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/11.png");
            objectIndex++;
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/20.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/21.png");
            objectIndex++;
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/30.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/31.png");
            objectIndex++;
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/40.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/41.png");
            objectIndex++;
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/50.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/51.png");
            objectIndex++;
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/60.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/61.png");
            objectIndex++;
            objectImages[ objectIndex % ROW_COUNT ][0] = Image.createImage("/70.png");
            objectImages[ objectIndex % ROW_COUNT ][1] = Image.createImage("/71.png");
            
            // sprites
            dudeImage = Image.createImage("/dude.png");
            
            fallImages[0] = Image.createImage("/fallone.png");
            fallImages[1] = Image.createImage("/falltwo.png");
            jumpImage = Image.createImage("/jump.png");
     
            // Each sprite is drawn onto a fresh 10x12 image filled with 0xFFFFFF and read back as
            // 4444 ARGB shorts, so later drawing needs no Image objects.
            for(int i=0; i<8; i++){
              Image tmp = DirectUtils.createImage(SPRITE_WIDTH,SPRITE_HEIGHT, 0xFFFFFF);
                Image img = null;
                switch (i){
                  case FRAME_IDLE:
                      img = dudeImage;
                      break;
                   case FRAME_JUMP:
                       img = jumpImage;
                      break;
                   case FRAME_FALL_1:
                       img = fallImages[0];
                      break;
                   case FRAME_FALL_2:
                       img = fallImages[1];
                      break;
                   case FRAME_LEFT_1:
                       img = leftImages[0];
                      break;
                   case FRAME_LEFT_2:
                       img = leftImages[1];
                      break;
                   case FRAME_RIGHT_1:
                       img = rightImages[0];
                      break;
                   case FRAME_RIGHT_2:
                       img = rightImages[1];
                      break;
                 
                }              
                DirectGraphics dg = DirectUtils.getDirectGraphics(tmp.getGraphics());
                dg.setARGBColor(0xFFFFFF);
                dg.drawImage(img, 0, 0,
                                            Graphics.LEFT | Graphics.TOP, 0);
                dg.getPixels(frames[i],0,SPRITE_WIDTH,0,0,SPRITE_WIDTH,SPRITE_HEIGHT,DirectGraphics.TYPE_USHORT_4444_ARGB);
            }   
           
        }catch(Exception ex){
            System.out.println("Could not create image " + ex);
        }
        for(int i=0; i<10; i++){
            int digw = 11;
            int digh = 11;
            Image tmp = DirectUtils.createImage(digw,digh, 0xFFFFFF);       
            DirectGraphics dg = DirectUtils.getDirectGraphics(tmp.getGraphics());
            dg.setARGBColor(0xFFFFFF);
            // Digit i sits at x i*11 in nums.png, so shifting the strip left by that amount crops
            // it into the 11x11 image.
            dg.drawImage(numbersImage, -i*(digw), 0,
                                            Graphics.LEFT | Graphics.TOP, 0);
            dg.getPixels(digitData[i],0,digw,0,0,digw,digh,DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
   
        // Must follow the frames and digitData loops, because createLifeIcon copies pixels from
        // both.
        for(int i=0; i<10; i++){
            lifeIcons[i] = createLifeIcon(i);
        }
    }
  
  
    /**
     * So that we can crop the image and blit easily the image
     */
        public static Image cropImage(Image img, int x, int y, int w, int h)
    {
        // Drawing the source at (-x, -y) puts its (x, y) corner at the new image's origin, and the
        // w by h canvas clips the rest.
        Image cropped = Image.createImage(w, h);
        Graphics g = cropped.getGraphics();
        g.drawImage(img, -x, -y, Graphics.LEFT | Graphics.TOP);
        return cropped;
    }


  
    public void drawHoles(Graphics g){
   
        // Draws all eight black lines, two pixels tall, then cuts holes into them by painting
        // background over each gap.
        for(int r=0; r<ROW_COUNT; r++){
            g.setColor(0);
            g.fillRect(0, (r*ROW_HEIGHT)+ROW_OFFSET - 1, width, 2);
        }
        g.setColor(0xFFFFFF);
        for(int r=0; r<holeCount; r++){
            int row, actualX, actualY;
            // Decodes the hole: with width 128, hole 300 is row 2 at x 44, drawn at y 2*15+8 = 38.
            row = (holes[r]) / width;
            actualX = holes[r] % width;
            actualY = ((row*ROW_HEIGHT)+ROW_OFFSET - 1);
            // A hole that fits on its line is one piece. Otherwise the part past the right edge is
            // drawn again at x - width on the next row; that x is negative, so only the overhang
            // shows. From the last row this overhang goes to row 0 at y 8.
            if(actualX+holeWidth <= width){
                if(row == ROW_COUNT)
                    actualY = 8;
                // cropBackground reuses one scratch image, so each crop must be drawn before the
                // next crop is made.
                g.drawImage(cropBackground(actualX, actualY), actualX, actualY,
                    Graphics.LEFT | Graphics.TOP);
            }else{
                g.drawImage(cropBackground(actualX, actualY), actualX, actualY,
                    Graphics.LEFT | Graphics.TOP);
                if(row == ROW_COUNT-1){
                    g.drawImage(cropBackground(actualX-width, 8), actualX-width, 8,
                        Graphics.LEFT | Graphics.TOP);
                }else{
                    g.drawImage(cropBackground(actualX-width, actualY+ROW_HEIGHT), actualX-width, actualY+ROW_HEIGHT,
                        Graphics.LEFT | Graphics.TOP);
                }  
            }  
        }
    }

    public Image cropBackground(int x, int y){
       // Fills the shared holeWidth by 2 scratch image with the background at (x, y) and returns
       // that same image; the next call overwrites it.
       scratchImage.getGraphics().drawImage(background, -x, -y, Graphics.LEFT | Graphics.TOP);
       return scratchImage;
    }
  
    public void drawObjects(Graphics g){
        for(int i=0; i<objectCount; i++){
            // Objects parked on floorY are hidden until scrollObjects moves them up again.
            if(objectY[i] == floorY)
                continue;
            
            if(objectToggle[i])
                g.drawImage(objectImages[i][0], objectX[i], objectY[i],
                        Graphics.LEFT | Graphics.TOP);
            else
                g.drawImage(objectImages[i][1], objectX[i], objectY[i],
                        Graphics.LEFT | Graphics.TOP);
                   
            // Objects flip between their two images on every paint, not on every update.
            objectToggle[i] = !objectToggle[i];
        }
    }

    public void drawPlayer(Graphics g)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // Frame choice has a fixed priority. First the one-frame jump image after a failed jump,
        // then a left step, then a right step, then idle when not stunned. Otherwise the two fall
        // frames alternate on jumpTimer's parity.
        if(fallTimer > 0){
            dg.drawPixels(frames[FRAME_JUMP], true, 0, SPRITE_WIDTH, playerX, playerY, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
            fallTimer--;
        }else if(stepLeft){
            if(leftStep)
                dg.drawPixels(frames[FRAME_LEFT_1], true, 0, SPRITE_WIDTH, playerX, playerY, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
            else
                dg.drawPixels(frames[FRAME_LEFT_2], true, 0, SPRITE_WIDTH, playerX, playerY, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
           
            // A step shows for one paint only. update sets stepLeft again while the key is held,
            // and leftStep alternates the two walking frames.
            stepLeft = false;
            leftStep = !leftStep;
        }else if(stepRight){
            if(rightStep)
                dg.drawPixels(frames[FRAME_RIGHT_1], true, 0, SPRITE_WIDTH, playerX, playerY, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
            else
                dg.drawPixels(frames[FRAME_RIGHT_2], true, 0, SPRITE_WIDTH, playerX, playerY, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
           
            stepRight = false;
            rightStep = !rightStep;
        }else if(jumpTimer < 1){
            dg.drawPixels(frames[FRAME_IDLE], true, 0, SPRITE_WIDTH, playerX, playerY, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
        } else{
            int frame = FRAME_FALL_1;
            if(jumpTimer % 2 == 0)
                frame = FRAME_FALL_1;
            else
                frame = FRAME_FALL_2;
               
            dg.drawPixels(frames[frame], true, 0, SPRITE_WIDTH, playerX, playerY, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                        DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
    }
   
    public void paint(Graphics g){
        // Nothing is drawn once the game thread is stopped, or before one is started.
        if( gameThread == null)
        	return;
        
        // Order matters: background, then lines and holes, then score, lives, player and objects,
        // and last the banners so they cover everything.
        g.drawImage(background, 0, 0,
                Graphics.LEFT | Graphics.TOP);
        drawHoles(g);
      
        // draw score
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0x000000);
        drawScore(g, width, height, Graphics.BOTTOM | Graphics.RIGHT);
        // Picks the prebuilt icon whose digit equals the lives left.
        g.drawImage(lifeIcons[lives], 0, height, Graphics.LEFT | Graphics.BOTTOM);
        drawPlayer(g);

        drawObjects(g);

       
        if(introTimer > 0){
            g.setColor(0x000000);
            g.fillRect(5, (height/2)-10, width-10, 20);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFE);
            g.drawString(GameMidlet.LEVEL_PREFIX + level, width/2, (height/2)-8,
                    Graphics.TOP | Graphics.HCENTER);
        }
       
        if(gameOver){
        	g.setColor(0x000000);
            g.fillRect(5, (height/2)-10, width-10, 20);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFE);
            g.drawString(GameMidlet.GAME_OVER, width/2, (height/2)-8,
                    Graphics.TOP | Graphics.HCENTER);
        }
       
        if(gameWon){
            g.setColor(0x000000);
            g.fillRect(2, (height/2)-10, width-4, 38);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFE);
            g.drawString(GameMidlet.CONGRATULATIONS, width/2, (height/2)-8,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString(GameMidlet.GAME_COMPLETE, width/2, (height/2)+12,
                    Graphics.TOP | Graphics.HCENTER);
           
        }
       
        if(paused){
            g.setColor(0x000000);
            g.fillRect(5, (height/2)-10, width-10, 20);
            g.fillRect(0, height-20, width, 20);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            g.setColor(0xFFFFFE);
            g.drawString(GameMidlet.PAUSED, width/2, (height/2)-8,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawString(GameMidlet.RESUME, 2, 110,
                    Graphics.TOP | Graphics.LEFT);
            g.drawString(GameMidlet.QUIT, 126, 110,
                    Graphics.TOP | Graphics.RIGHT);
        }
    }
	
	public Image getTileImage() {
		return null;
	}

	public int randomInt(int range){
       // Takes the absolute value of a random int and reduces it modulo range, giving a value
       // below range for use as an index or offset.
       int r = random.nextInt();
       if(r < 0)
           r = r * -1;
       return r % range;
    }
    
    /**
     * Restores every per-game field, then starts a fresh game thread. objectCount is set to 0, so
     * level 1 has no objects. Assigning gameThread also ends any loop still running on an older
     * thread.
     */
    public void resetGame() {
        paused = false;
        ready = false;
        stopped = false;
        hit = false;
        counter = 0;
        endTimer=0;
        gameOver = false;
        lives = 7;
        level = 1;
        objectCount = 0;
        introTimer = 20;
        score = 0;
        lastKey = -1;
        resetHoles();
        placeObjects();
        rightStep = true;
        leftStep = true;
       
        playerX = getWidth()/2;
        playerY = floorY;
        landDelay = 0;
        jumpTimer = 0;
        fallTimer = 0;
        stepLeft = false;
        stepRight = false;
        gameWon = false;
        gameThread = new Thread(this);
        gameThread.start();
    }
    
    public void stopGame(){
        // The run loop sees that gameThread no longer equals its own thread and exits after the
        // current frame.
        gameThread = null;
    }

   
    public void resetHoles(){
        // Each level starts with two holes: one at the right end of the bottom line (row 7) and
        // one at the start of the top line (row 0).
        holeCount = 2;
        holes[0] = width*ROW_COUNT - holeWidth;
        holes[1] = 0;
    }
   
    public void run(){
    	int milis = 80;
		// Capturing this thread lets a later resetGame or stopGame end this loop by changing
		// gameThread.
		Thread t = Thread.currentThread();
	
		try {
			while (t == gameThread) {
                long startTime = System.currentTimeMillis();
                if (!paused){
                    update();
                }
                
                repaint();
                // serviceRepaints blocks until paint has run, so the frame's drawing finishes
                // before the wait.
                serviceRepaints();
                
                System.gc();

                // wait only if the frame finished early
                long elapsedTime = System.currentTimeMillis() - startTime;

                // The wait is a full 80 ms rather than the remainder, so a frame that took 30 ms
                // lasts about 110 ms. A slower frame starts the next one at once. wait also
                // releases the monitor that update holds.
                if(elapsedTime < milis){
                	synchronized(this){
                		this.wait(milis);
                	}
                }
		    }
		} catch (InterruptedException e) {}
           
    }
    
    
    /**
     * LEFT, 1, 4 and 7 move the player 2 px left and mark a left step. RIGHT, 3, 6 and 9 move 2 px
     * right. Other codes leave playerX unchanged.
     */
    public void handleKey(int code) {
        if(code == getKeyCode(LEFT) || code == Canvas.KEY_NUM1 || code == Canvas.KEY_NUM4 || 
           code == Canvas.KEY_NUM7 ){
            playerX -= scrollSpeed;
            stepLeft = true;
        }else if(code == getKeyCode(RIGHT) || code == Canvas.KEY_NUM3 || code == Canvas.KEY_NUM6 ||
                  code == Canvas.KEY_NUM9 ){
            playerX += scrollSpeed;
            stepRight = true;
        }
       
        // Wrap the player around to the other side of the screen
        if(playerX < 0){
            // With width 128, x -2 becomes 118, and any x above 118 becomes 0.
            playerX = width - SPRITE_WIDTH;
        }else if (playerX > width - SPRITE_WIDTH){
            playerX = 0;
        }
    }
    
    /**
     * A jump succeeds only when a hole in the line above spans the sprite's whole width. Success
     * scores 5 per level, moves the player up one row and sets landDelay, so fall is skipped for 9
     * updates. Failure shows the jump frame once, stuns the player for 18 updates and costs a
     * life.
     */
    public void jump(){
        // check if there is hole in row before jumping
       
        if(isOverHole()){
            score += 5*level;
            playerY -= ROW_HEIGHT;
            landDelay = 9;
            // From floorY 116, eight jumps of 15 reach ceilingY -4. The next level starts before
            // any hole is added.
            if(playerY == ceilingY){
                nextLevel();
                return;
            }
           
            // Each successful jump adds one more hole, up to eight.
            addHole();
           
        }else{
          fallTimer = 1;
          jumpTimer = 18;
           loseLife();
        }
       
    }
   
    public void nextLevel(){
        // Finishing level 9 wins. Otherwise the next level adds one object, restores two holes and
        // shows the level banner for 20 updates.
        level++;
        if(level == 10){
            gameWon = true;
            endTimer = 15;
        }else{
            playerX = getWidth()/2;
            playerY = floorY;
        	objectCount++;
            resetHoles();
            placeObjects();
            introTimer = 20;
           
        }
    }
    public void loseLife(){
        // A fall in the same update as the failed jump that ended the game costs no more lives.
        if(gameOver)
            return;
        // Lives start at 7. Reaching 0 ends the game after a 15-update banner.
        lives--;
        if(lives == 0){
            gameOver = true;
            endTimer = 15;
        }
    }
   
    public void addHole(){
        // holes has room for eight entries.
        if(holeCount == 8)
            return;
        // A candidate is rejected if its encoded distance to any hole is under holeWidth +
        // SPRITE_WIDTH (30), or if it sits at the same x one row above or below. The method then
        // tries again with a new random position.
        int nextHolePos = randomInt(scrollWrap);
        for(int h=0; h<holeCount; h++){
            if( ( holes[h] - nextHolePos > -1 * (holeWidth + SPRITE_WIDTH) && holes[h] - nextHolePos < (holeWidth + SPRITE_WIDTH) )
                    || holes[h] == nextHolePos+width || holes[h] == nextHolePos-width){
                addHole();
                return;
            }
        }
        holes[holeCount] = nextHolePos;
        holeCount++;  
    }
  
    public boolean isOverHole(){
        // Row of the line above the sprite: at playerY 116, (116 - 3) / 15 = 7, which is the line
        // drawn at y 113. The hole must span the whole sprite, from playerX to playerX + 10.
        int playerLoc = ((playerY - 3) / ROW_HEIGHT ) * width + playerX;
       
        for(int h=0; h<holeCount; h++){
            if(holes[h] <= playerLoc && playerLoc+SPRITE_WIDTH <= holes[h]+holeWidth)
                return true;
        }
        return false;
    }

    public boolean isHoleAbove(){
        // On the bottom row there is nothing to drop through.
        if(playerY == floorY) return false;
        // Row of the line under the sprite's feet: at playerY 101, (101 + 12 - 8) / 15 = 7, the
        // line at y 113, just below the sprite's last row at 112. Unlike isOverHole, any overlap
        // of playerX with the hole's interior counts.
        int playerLoc = ((playerY + SPRITE_HEIGHT - (ROW_OFFSET - 1)) / ROW_HEIGHT ) * width + playerX;
       
        for(int h=0; h<holeCount; h++){
            if(playerLoc > holes[h] && playerLoc < holes[h]+holeWidth)
                return true;
        }
        return false;
    }
  
    public void fall(){
        if(isHoleAbove()){
            // Dropping a row also stuns the player for 18 updates, and landing back on floorY
            // costs a life.
            playerY += ROW_HEIGHT;
            jumpTimer = 18;
            if(playerY == floorY)
                loseLife();
        }
    }    
   
    public void keyPressed(int keyCode){
        // Codes -6 and -7 first pause the game. While paused, -6 resumes, and -7 stops the thread
        // and reports the score; these match the RESUME and QUIT labels drawn on the left and
        // right.
        if (keyCode == -6 || keyCode == -7) {
            if(!paused){
                paused = true;
            }else {
	           if(keyCode == -6)
	            paused = false;
	           if(keyCode == -7){
               stopGame();
               owner.gameOver(score, null);
	            }
            }
        }
    	else {
	        lastKey = keyCode;
	        // Jump keys 2, 5, 8 and FIRE only queue a jump when the player is not stunned; update
	        // performs it on its next pass.
	        if(keyCode == KEY_NUM2 || keyCode == KEY_NUM5 || keyCode == KEY_NUM8 || keyCode == getKeyCode(FIRE)){
	            if(jumpTimer < 1){
	                jumpRequested = true;
	            }
	        }
    	}
    }
    
    public void setPaused(boolean paused){
        this.paused = paused;
    }
    
    protected void keyReleased(int keyCode) {
       // Releasing any key stops the repeated movement.
       lastKey = -1;
    }
 
    private void scrollHoles(){
        for(int h=0; h<holeCount; h++){
            // Holes 1 to 4 move forward through the encoded range and the others move backward, so
            // holes drift in both directions. A hole leaving one end reappears at the other.
            if(h > 0 && h < 5){
                holes[h] = holes[h] + scrollSpeed;
                if(holes[h] >= scrollWrap){
                    holes[h] = holeOrigin;
                }
            }else{
                holes[h] = holes[h] - scrollSpeed;
                if(holes[h] <= holeOrigin){
                    holes[h] = scrollWrap;
                }
            }
           
        }
    }
    
    /**
     * Synchronized on the canvas, the same monitor run waits on. Each call is one game step. The
     * intro countdown discards input, and the end countdowns report the score once and stop the
     * thread. During play it applies input, scrolls, checks objects, then either counts down
     * landDelay or lets the player fall.
     */
    public synchronized void update(){
        if(introTimer > 0){
            introTimer--;
            lastKey = -1;
            jumpRequested = false;
        }else if(gameOver){
            if(endTimer <= 0){
                owner.gameOver(score, null);
                stopGame();
                return;
            }else
                endTimer--;
           
        }else if(gameWon){
            if(endTimer <= 0){
                owner.gameOver(score, null);
                stopGame();
                return;
            }else
                endTimer--;
        }else{
            // While stunned, held keys and queued jumps are ignored, and jumpTimer just counts
            // down.
            if(jumpTimer < 1){
                if(lastKey != -1)
	                handleKey(lastKey);
                if(jumpRequested){
                    jump();
                    jumpRequested = false;
                }
            }else{
                jumpTimer--;
            }
           
            scrollHoles();
            scrollObjects();
            checkObjectCollision();
           
            if(landDelay > 0)
                landDelay--;
            else
                fall();
           
          
        }
    }
    
    public void scrollObjects(){
        for(int o=0; o<objectCount; o++){
            objectX[o] -= scrollSpeed;
            // An object leaving the left edge re-enters at the right, one row higher. Past the top
            // it is parked on floorY, where it is hidden; on its next wrap it rises to the bottom
            // row again.
            if(objectX[o] < 0){
                objectY[o] -= ROW_HEIGHT;
                objectX[o] = width;
                if(objectY[o] == ceilingY) objectY[o] = floorY;
            }
        }
    }
   
    public void checkObjectCollision(){
        for(int o=0; o<objectCount; o++){
            if(objectY[o] == floorY) continue;
           
            // Touching means the same y and an x within 10 px either side. It stuns the player for
            // 18 updates without costing a life.
            if(objectY[o] == playerY && playerX-SPRITE_WIDTH < objectX[o] && objectX[o] < playerX+SPRITE_WIDTH){
                    jumpTimer = 18;
            }
        }
    }
   
    public void placeObjects(){
        for(int i=0; i<objectCount; i++){
            objectX[i] = randomInt(width);
            // y is one of the seven rows above the floor, from 101 down to 11. An object within 20
            // px of an earlier one on the same row decrements i, so this slot is placed again.
            objectY[i] = floorY - ROW_HEIGHT - ROW_HEIGHT*randomInt(7);
            for(int r=0; r<i; r++){
                if(objectY[r] == objectY[i] && objectX[r] - 20 < objectX[i] && objectX[i] < objectX[r] + 20){
                    i--;
                }
            }
        }
    }
    
    // display score in lower right corner

    public void drawScore(Graphics g, int width, int height, int anchor) {
        String s = "" + score;
        int len = s.length();
        int curr=0;
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // Digits are drawn from the last one leftward, 12 px apart, starting at the right edge.
        // Score 45 puts '5' at x width - 11 and '4' at width - 23.
        for(int i=len-1; i>=0; i--){
            int digit = Integer.parseInt(String.valueOf(s.charAt(i)));
            dg.drawPixels(digitData[digit], true, 0, DIGIT_WIDTH+1, width - (DIGIT_WIDTH+1) - (curr*(2 + DIGIT_WIDTH)), height - (DIGIT_WIDTH+1), DIGIT_WIDTH+1, DIGIT_WIDTH+1, 0,
                         DirectGraphics.TYPE_USHORT_4444_ARGB);
            curr++;
        }
    }
	 
    /*
     * Pause when the canvas is hidden
     */
    public void hideNotify(){
        setPaused(true);
    }
    
    public Image createLifeIcon(int numLeft){
        // A 22x12 icon: the digit at x 0 and the idle sprite at x 12, both blitted from the
        // prebuilt pixel arrays.
        Image lifeIcon = DirectUtils.createImage(SPRITE_WIDTH*2+2,SPRITE_HEIGHT, 0xFFFFFF);
        DirectGraphics dg = DirectUtils.getDirectGraphics(lifeIcon.getGraphics());
        dg.drawPixels(frames[FRAME_IDLE], true, 0, SPRITE_WIDTH, SPRITE_WIDTH+2, 0, SPRITE_WIDTH, SPRITE_HEIGHT, 0,
                    DirectGraphics.TYPE_USHORT_4444_ARGB);
        dg.drawPixels(digitData[numLeft], true, 0, DIGIT_WIDTH+1, 0, 0, DIGIT_WIDTH+1, DIGIT_WIDTH+1, 0,
                DirectGraphics.TYPE_USHORT_4444_ARGB);
        return lifeIcon;
    }
}
