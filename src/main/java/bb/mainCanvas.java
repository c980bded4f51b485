/*
 * Draws a falling-block game on a device canvas. The constructor works out layout positions and
 * loads images once; paint then draws either straight to the screen or through an off-screen
 * buffer. The first paint after construction or reset draws the background, the info panel and the
 * page picked by the game's state number (1 to 5). Later paints redraw only the board and the info
 * panel, and only while the state is 2. Board redraws are incremental: a 10-by-16 copy of the last
 * painted cell values lets unchanged cells be skipped. All game data comes from the BBtetris
 * object passed in, which also receives key presses.
 */
package bb;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.rim.device.api.system.Application;

public class mainCanvas extends Canvas
{  
    /**
     * Source of the board, scores, piece types and game state; it also receives every key press
     * forwarded from keyPressed.
     */
    private BBtetris myTetris;
    private GameThread gameThread;
    
    //Board Layout Values
    private int boardX;
    private int boardY;
    private int boardWidth;
    private int boardHeight;
    
    /**
     * Clip origin captured on the first paint. The two values are ORed together and passed as the
     * anchor argument of every drawString except the paused label.
     */
    private static int CORNER_X;
    private static int CORNER_Y;
    
    //Screen Size
    private int screenWidth;
    private int screenHeight;
    
    //Images
    private Image imgLogo;
    private Image bgImage; //Background
    private Image scoreImage;
    private Image controlImage;
    
    //Blocks
    private Image InextImage;
    private Image IblockImage;
    private Image JnextImage;
    private Image JblockImage;
    private Image LnextImage;
    private Image LblockImage;
    private Image OnextImage;
    private Image OblockImage;
    private Image SnextImage;
    private Image SblockImage;
    private Image TnextImage;
    private Image TblockImage;
    private Image ZnextImage;
    private Image ZblockImage;
    
    //Block Image that is being used
    private static Image curBlockImage;
    
    //Block Layout
    private int blockSize;
    
    //Info Panel
    private int infoPanelWidth;
    
    //NextPiece Variables
    private int nextPieceX;
    private int nextPieceY;
    private int nextPieceType;
    private int nextPieceRotation;
    private int nextPieceColor;
    
    //Positioning numbers
    private int wordNextX;
    private int boardNextX;
    private int boardNextY;
    
    private int wordLinesX;
    private int wordLevelX;
    private int wordScoreX;
    private int wordLastScoreX;
    
    private int wordScoreY;
    private int wordLevelY;
    private int wordLinesY;
    private int wordLastScoreY;
    
    private int maxScoreWidth;
    
    private int boardNextWidth;
    private int boardNextHeight;
    
    private int nextWidth;
    
    private int scoreX;
    private int scoreY;
    
    private int levelX;
    private int levelY;
    
    private int linesX;
    private int linesY;
    
    private int lastScoreX;
    private int lastScoreY;
    
    //Font
    private Font font;
    
    //Buffer
    private Image doubleBuffer;
    
    //Some flags and objects that we need
    private boolean paintedOnce;
    public mainCanvas(BBtetris tetrisApp)
    {
        myTetris = tetrisApp;
        
        // Holds the last painted value for board rows 2 to 17, indexed [x][y-2]. It must exist
        // before any paint, because paintBoard compares every visible cell against it. Java fills
        // it with zeros, the same state reset() restores.
        lastBoardState = new int[10][16];              
        // When the platform already double-buffers, doubleBuffer stays null and paint draws
        // directly to the screen.
        if(!isDoubleBuffered())
        {
            //Create the double buffer off-screen image.
            doubleBuffer = Image.createImage(getWidth(), getHeight());
        }  
        setupLayout();       
        // Registers the game object for application-wide key events, in addition to the keyPressed
        // forwarding below.
        Application.getApplication().addKeyListener(myTetris);     
        
    }
    /**
     * Key codes go to the game object unchanged; the canvas keeps no input state of its own.
     */
    protected void keyPressed(int keyCode){myTetris.keyPressed(keyCode);}

    //Paints the screen
    public void paint(Graphics g)
    {
        if(null == doubleBuffer)
        paintScreen(g);
        else{
            //Paint to buffer then draw to screen
            Graphics bufferG = doubleBuffer.getGraphics();
            // Painting goes into the buffer first, so the screen gets one finished frame from the
            // drawImage that follows. The buffer keeps its pixels between calls, and the
            // incremental board repaint relies on that.
            paintScreen(bufferG);
            g.drawImage(doubleBuffer, 0, 0, Graphics.TOP|Graphics.LEFT);
        }
    }
    
    private void paintScreen(Graphics g)
    {
        // Every page is laid out with the small font, so it is the one the text is drawn in.
        g.setFont(font);
        //On the first call, store the clip origin and paint everything
        if(!paintedOnce)
        {
            CORNER_X = g.getClipX();
            CORNER_Y = g.getClipY();
            
            // The full page is drawn only once. Setting the flag afterwards sends every later call
            // down the partial path until reset() clears it.
            paintOnce(g);
            paintedOnce = true;
            return;
        }
        // Later paints touch only the changed board cells and the score panel, and only in state
        // 2. Pages for other states stay as first drawn until reset() forces a full pass.
        if(2 == myTetris.getGameState()){paintBoard(g);paintScoreInfo(g);}
    }
    
    /**
     * Draws the complete page for the current state number over the background; it is the only
     * place the labels and the pages for states 3 to 5 are drawn.
     */
    private void paintOnce(Graphics g)
    {
        // The background covers the whole screen first, so every later element is drawn over a
        // fresh image.
        g.drawImage(bgImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        paintScoreInfo(g);
        // State 1 draws the board and then the controls image at the origin on top of it.
        if(1 == myTetris.getGameState()){paintBoard(g);paintTitle(g);} 
        else if(2 == myTetris.getGameState()){
        	paintBoard(g);
        	g.setColor(0x0273ff);
        	// Labels are drawn only here, right-aligned one-thirtieth of the width from the right
        	// edge, so paintScoreInfo only has to refresh the numbers under them.
        	g.drawString("Next",wordNextX, 0, CORNER_X|CORNER_Y);
        	g.drawString("Score",wordScoreX, wordScoreY, CORNER_X|CORNER_Y);
        	g.drawString("Level",wordLevelX, wordLevelY, CORNER_X|CORNER_Y);
        	g.drawString("Lines",wordLinesX, wordLinesY, CORNER_X|CORNER_Y);
        	g.drawString("Last Score",wordLastScoreX, wordLastScoreY, CORNER_X|CORNER_Y);
        }
        else if(3 == myTetris.getGameState()){paintPausedBoard(g);}
        else if(4 == myTetris.getGameState()){paintScoresPage(g);} 
        else if(5 == myTetris.getGameState()){paintAboutPage(g);}
    }
    private void paintPausedBoard(Graphics g)
    {
            g.setColor(0x000000);
            // The black box is sized to the text and placed at half the board width and half the
            // screen height, where the label is drawn.
            g.fillRect(boardWidth/2, screenHeight/2, font.stringWidth("PAUSED"), font.getHeight());
            g.setColor(0xffffff);
            
            g.drawString("PAUSED", boardWidth/2, screenHeight/2, 0);
            
    }
    private void paintScoresPage(Graphics g)
    {
            // The scores background replaces the whole page before any text goes on it.
            g.drawImage(scoreImage,0,0,Graphics.TOP|Graphics.LEFT);
            g.setColor(0xffffff);
            
            // The header row sits two font heights down: Name centred on the quarter mark, Level
            // centred on the half mark, Score right-aligned 10 pixels from the edge.
            g.drawString("Name", (screenWidth >> 2) - (font.stringWidth("Name")/2), 
                            font.getHeight()*2, CORNER_X|CORNER_Y);
            g.drawString("Level", (screenWidth/2) - (font.stringWidth("Level")/2), 
                            font.getHeight()*2, CORNER_X|CORNER_Y);
            g.drawString("Score", (screenWidth) - (font.stringWidth("Score")) - 10, 
                            font.getHeight()*2, CORNER_X|CORNER_Y);
            
            g.setColor(0x000000);
            // The last-score line takes row 1, with the label centred and the value right-aligned
            // with the score column.
            g.drawString("Last Score", (screenWidth/2) - (font.stringWidth("Last Score")/2), 
                            font.getHeight()*1, CORNER_X|CORNER_Y);
            g.drawString("" + myTetris.getLastScore(), screenWidth - 
            		font.stringWidth(String.valueOf(myTetris.getLastScore())) - 10, font.getHeight(), CORNER_X|CORNER_Y);
            
            //Print out all the high scores into their appropriate positions
            for(int i = 0; i < BBtetris.highScores.names.length; i++)
            {
                    // Entry i goes on row i+3, below the headers. Names start at the quarter mark,
                    // levels end at the half mark and values end 10 pixels from the right edge;
                    // with a 12-pixel font, entry 0 sits at y=36.
                    g.drawString(BBtetris.highScores.readScoreNames(i), screenWidth >> 2, font.getHeight()*(i+3), CORNER_X|CORNER_Y);
                    g.drawString(BBtetris.highScores.readScoreLevels(i), screenWidth/2 - font.stringWidth(BBtetris.highScores.readScoreLevels(i)), font.getHeight()*(i+3), CORNER_X|CORNER_Y);
                    g.drawString(BBtetris.highScores.readScoreValues(i), screenWidth - font.stringWidth(BBtetris.highScores.readScoreValues(i))-10, font.getHeight()*(i+3), CORNER_X|CORNER_Y);
            }
    }
    
    private void paintAboutPage(Graphics g)
    {
            g.setColor(0x000000);
            // The whole screen is cleared to black so nothing from earlier pages shows through.
            g.fillRect(0,0,screenWidth,screenHeight);
            g.setColor(0xffffff);
            
            // Each line is centred on a point 15 pixels left of the screen middle by subtracting
            // half its measured width.
            g.drawString("BlockBerry v5.7", (screenWidth/2)-15-(font.stringWidth("BlockBerry v5.7")/2),10+font.getHeight(), CORNER_X|CORNER_Y);
            g.drawString("by blockdev", (screenWidth/2)-15-(font.stringWidth("by blockdev")/2),font.getHeight()*3, CORNER_X|CORNER_Y);
            
            g.drawString("Feel free to donate", (screenWidth/2)-15-(font.stringWidth("Feel free to donate")/2),font.getHeight()*4, CORNER_X|CORNER_Y);
            g.drawString("if you enjoy it", (screenWidth/2)-15-(font.stringWidth("if you enjoy it")/2),font.getHeight()*5, CORNER_X|CORNER_Y);
            
            g.setColor(0x61dcff);
            g.drawString("http://blockdev.example", 
                            (screenWidth/2)-15-(font.stringWidth("http://blockdev.example")/2),
                            (font.getHeight()*7), CORNER_X|CORNER_Y);
            
            // The logo is drawn last, at the origin, so it lies over any text it overlaps.
            g.drawImage(imgLogo,0,0,Graphics.TOP|Graphics.LEFT);
    }
    
    private void paintTitle(Graphics g)
    {
        g.drawImage(this.controlImage, 0, 0, Graphics.TOP|Graphics.LEFT);
    }
    
    private void paintBoard(Graphics g)
    { 
        TetrisBoard board = myTetris.getBoard();
        // Scans all 10 columns and rows 2 to 17. Board rows 0 and 1 are never drawn, and row 2
        // maps to screen row 0.
        for(int x=0; x < 10; x++)
        {
            for(int y=2; y < 18; y++)
            {
                int blockType = board.getBlockType(x, y);
                //Repaint changed cells and always the active piece (-2)
                if((blockType != getLastBoardState(x, y)) || (-2 == blockType))
                {
                    // A cell is redrawn when its value differs from the last painted one, and
                    // always when it is -2, so the moving piece is refreshed every frame. The
                    // stored value is then updated so the next pass can skip the cell.
                    paintBlock(x, y, blockType, g);
                    setLastBoardState(x, y, blockType);
                    
                }
            }
        }
    }
    //Paints the info panel
    private void paintScoreInfo(Graphics g)
    {
    	//Set some variables used in below operations
    	scoreX = (screenWidth)-(screenWidth/30)-(font.stringWidth(String.valueOf(myTetris.getScore())));
    	// Each value is right-aligned like its label. For a 320-wide screen and a score of 1500, x
    	// = 320 - 10 - width of "1500".
    	levelX = (screenWidth)-(screenWidth/30)-(font.stringWidth(String.valueOf(myTetris.getLevel())));
    	linesX = (screenWidth)-(screenWidth/30)-(font.stringWidth(String.valueOf(myTetris.getLineCount())));
    	lastScoreX = (screenWidth)-(screenWidth/30)-(font.stringWidth(String.valueOf(myTetris.getLastScore())));
    	
    	//Begin painting the changes
        g.setColor(0x000000);
        // The next-piece area is blacked out before the preview for the new type is drawn, so an
        // earlier preview never shows through.
        g.fillRect(boardNextX, boardNextY, boardNextWidth, boardNextHeight);
        
        
        // Types 1 to 7 pick the I, O, T, S, Z, L and J preview images in that order; any other
        // value leaves the box black.
        if(myTetris.getNextPieceType() == 1){g.drawImage(InextImage, boardNextX, boardNextY, Graphics.TOP|Graphics.LEFT);}else
        if(myTetris.getNextPieceType() == 7){g.drawImage(JnextImage, boardNextX, boardNextY, Graphics.TOP|Graphics.LEFT);}else
        if(myTetris.getNextPieceType() == 6){g.drawImage(LnextImage, boardNextX, boardNextY, Graphics.TOP|Graphics.LEFT);}else
        if(myTetris.getNextPieceType() == 2){g.drawImage(OnextImage, boardNextX, boardNextY, Graphics.TOP|Graphics.LEFT);}else
        if(myTetris.getNextPieceType() == 4){g.drawImage(SnextImage, boardNextX, boardNextY, Graphics.TOP|Graphics.LEFT);}else
        if(myTetris.getNextPieceType() == 3){g.drawImage(TnextImage, boardNextX, boardNextY, Graphics.TOP|Graphics.LEFT);}else
        if(myTetris.getNextPieceType() == 5){g.drawImage(ZnextImage, boardNextX, boardNextY, Graphics.TOP|Graphics.LEFT);}
        
        //Clear the old numbers
        g.setColor(0x000000);
        // Each row is cleared from maxScoreWidth to the right edge, a strip as wide as the string
        // 10000000. A new number that is no wider than that never overlaps the old one.
        g.fillRect(maxScoreWidth, scoreY, font.stringWidth("10000000"), font.getHeight());
        g.fillRect(maxScoreWidth, levelY, font.stringWidth("10000000"), font.getHeight());
        g.fillRect(maxScoreWidth, linesY, font.stringWidth("10000000"), font.getHeight());
        g.fillRect(maxScoreWidth, lastScoreY, font.stringWidth("10000000"), font.getHeight());
        
        g.setColor(0xffffff);
        g.drawString("" + myTetris.getScore(), scoreX, scoreY, CORNER_X|CORNER_Y);
        g.drawString("" + myTetris.getLevel(), levelX, levelY, CORNER_X|CORNER_Y);
        g.drawString("" + myTetris.getLineCount(), linesX, linesY, CORNER_X|CORNER_Y);
        g.drawString("" + myTetris.getLastScore(), lastScoreX, lastScoreY, CORNER_X|CORNER_Y);
    }
    
    private int[][] lastBoardState;
    
    /**
     * Callers pass board rows 2 to 17. The -2 shift turns them into indices 0 to 15, and any other
     * row throws ArrayIndexOutOfBoundsException.
     */
    private int getLastBoardState(int x, int y) {return lastBoardState[x][y - 2];}
    private void setLastBoardState(int x, int y, int blockType) {lastBoardState[x][y - 2] = blockType;}
     
    private void paintBlock(int x, int y, int blockType, Graphics g)
    {
        // Cell (x, y) maps to boardX + 20x, boardY + 20(y-2). On a 320-wide screen boardX is 21,
        // so cell (3, 5) lands at (81, 60).
        int blockX = boardX + blockSize*x;
        int blockY = boardY + blockSize*(y - 2);
        // -1 marks an empty cell, which is erased by redrawing the background through a one-cell
        // clip. Every other value draws the image chosen by setImage.
        if(-1 != blockType)
        {
            setImage(blockType);
            g.drawImage(curBlockImage, blockX, blockY, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            //Paint background behind the block
            g.setClip(blockX, blockY, blockSize, blockSize);
            g.drawImage(bgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // The clip is reset to the full screen; otherwise every later draw in this pass would
            // be confined to the erased cell.
            g.setClip(0, 0, screenWidth, screenHeight);
        }  
    }
    
    //This resets the values so our tetris board can repaint
    public void reset()
    {
        // Clearing the flag makes the next paint a full pass through paintOnce.
        paintedOnce = false;
        
        for(int x = 0; x < 10; x++)
        {
            for(int y = 2; y < 18; y++)
            {
                // Zero is stored, not -1, so any cell now holding -1 or a piece value differs and
                // is redrawn on that full pass.
                setLastBoardState(x, y, 0);
            }
        }
        
        //This causes an impending repaint
        repaint();
    }
    
    private void setImage(int blockType)
    {
        // Values 1 to 7 select the matching block image, and -2 is resolved through the active
        // piece's type. Any other value leaves curBlockImage as it was, so the previous image is
        // drawn again.
        switch(blockType)
        {
            case -2:
                int curBlockType = myTetris.getActivePiece().getPieceType();
                    if(1 == curBlockType){curBlockImage = IblockImage;}
                    else if(7 == curBlockType){curBlockImage = JblockImage;}
                    else if(6 == curBlockType){curBlockImage = LblockImage;}
                    else if(2 == curBlockType){curBlockImage = OblockImage;}
                    else if(4 == curBlockType){curBlockImage = SblockImage;}
                    else if(3 == curBlockType){curBlockImage = TblockImage;}
                    else if(5 == curBlockType){curBlockImage = ZblockImage;}
                    break;
            case 1:
                curBlockImage = IblockImage; break;
            case 7:
                curBlockImage = JblockImage; break;
            case 6:
                curBlockImage = LblockImage; break;
            case 2:
                curBlockImage = OblockImage; break;
            case 3:
                curBlockImage = TblockImage; break;
            case 4:
                curBlockImage = SblockImage; break;
            case 5:
                curBlockImage = ZblockImage; break;
        }
    }
    
    //Sets up the layout of the board
    private void setupLayout()
    {
        //Initialize some aspects of the board
        screenWidth = getWidth();
        // The screen size is read once here; layout is not recomputed if the canvas size changes
        // later.
        screenHeight = getHeight();
        
        //Grab the font for later use//
        font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
        
        // A missing resource is ignored and leaves that image null.
        try{bgImage = Image.createImage("/BG.gif");}catch(IOException ioe){}
        try{controlImage = Image.createImage("/Controls.gif");}catch(IOException ioe){}
        try{scoreImage = Image.createImage("/ScoreBG.gif");}catch(IOException ioe){}
        
        try{imgLogo = Image.createImage("/BBTetris.png");}catch(IOException ioe){}
        
        //Our blocks' images
        try{TblockImage = Image.createImage("/Tblock.gif");}catch(IOException ioe){}
        try{IblockImage = Image.createImage("/Iblock.gif");}catch(IOException ioe){}
        try{JblockImage = Image.createImage("/Jblock.gif");}catch(IOException ioe){}
        try{LblockImage = Image.createImage("/Lblock.gif");}catch(IOException ioe){}
        try{OblockImage = Image.createImage("/Oblock.gif");}catch(IOException ioe){}
        try{SblockImage = Image.createImage("/Sblock.gif");}catch(IOException ioe){}
        try{ZblockImage = Image.createImage("/Zblock.gif");}catch(IOException ioe){}
        
        //Our Next blocks' images
        try{TnextImage = Image.createImage("/Tnextpiece.png");}catch(IOException ioe){}
        try{InextImage = Image.createImage("/Inextpiece.gif");}catch(IOException ioe){}
        try{JnextImage = Image.createImage("/Jnextpiece.png");}catch(IOException ioe){}
        try{LnextImage = Image.createImage("/Lnextpiece.png");}catch(IOException ioe){}
        try{OnextImage = Image.createImage("/Onextpiece.gif");}catch(IOException ioe){}
        try{SnextImage = Image.createImage("/Snextpiece.png");}catch(IOException ioe){}
        try{ZnextImage = Image.createImage("/Znextpiece.png");}catch(IOException ioe){}
        	
        //Layout the Info panel
        
        wordNextX = (this.getWidth())-(this.getWidth()/30)-(font.stringWidth("Next"));
        // Label x values right-align each word one-thirtieth of the width from the right edge; on
        // a 320-wide screen every word ends at x = 310.
        wordScoreX = (this.getWidth())-(this.getWidth()/30)-(font.stringWidth("Score"));
        wordLevelX = (this.getWidth())-(this.getWidth()/30)-(font.stringWidth("Level"));
        wordLinesX = (this.getWidth())-(this.getWidth()/30)-(font.stringWidth("Lines"));
        wordLastScoreX = (this.getWidth())-(this.getWidth()/30)-(font.stringWidth("Last Score"));
        
        maxScoreWidth = screenWidth-font.stringWidth("10000000");
        
        boardNextWidth = screenWidth - screenWidth/6;
        boardNextHeight = screenWidth/8;
        boardNextX  = screenWidth - InextImage.getWidth();
        boardNextY  = font.getHeight() + 2;
        wordScoreY = boardNextY + boardNextHeight + 2;
        
        scoreY = wordScoreY + font.getHeight() + 2;
        wordLevelY = scoreY + font.getHeight() + 2;
        
        levelY = wordLevelY + font.getHeight() + 2;
        wordLinesY = levelY + font.getHeight() + 2;
        
        linesY = wordLinesY + font.getHeight() + 2;
        wordLastScoreY = linesY + font.getHeight() + 2;
        
        lastScoreY = wordLastScoreY + font.getHeight() + 2;
        
        final int sampleLabelWidth = font.stringWidth("10000000");
        
        infoPanelWidth = sampleLabelWidth + sampleLabelWidth/4;
        
        // The board starts one-fifteenth of the width from the left at the top edge, with fixed
        // 20-pixel cells.
        boardX = screenWidth/15;
        boardY = 0;
        blockSize = 20;
        
        // 10 by 16 cells gives 200 by 320 pixels, matching the 10 columns and 16 visible rows that
        // paintBoard draws.
        boardWidth = blockSize*10;
        boardHeight = blockSize*16;
    }
}
