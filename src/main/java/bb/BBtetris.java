package bb;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import net.rim.device.api.system.KeyListener;

/**
* MIDlet for Tetris
* Here is where the actual game logic is. 
*
*/
public class BBtetris extends MIDlet implements CommandListener, KeyListener
{
    /**
     * Fields below are shared between the UI event thread and the game thread; the board-changing
     * methods are synchronized on this MIDlet, but plain field reads and writes such as downCount
     * and gameState are not.
     */
    private mainCanvas myCanvas;
    private TetrisBoard board;
    private TetrisPiece activePiece;
    private GameThread gameThread;
    
    public static SND snd;
    public static Scores highScores;
    private static Options options;
    
    private static Display display;
    private static Form scoreForm;
    private static List optionsList;
    
    private static Command _scoreOkCommand;
    private static Command _optionsOkCommand;
    private static Command _optionsCancelCommand;
    
    private static TextField _scoreField;
    private static TextField _optionsField;
    
    private int score;
    private int lastScore;
    private int level;
    private int lineCount;
    private int downCount;
    
    private int nextPieceType;
    
    private int tickSpeed;
    private int oldTickSpeed;
    
    private boolean[] completedRows;
    
    /**
     * Static, so it outlives a single game. It is set when a quick drop first meets an obstacle
     * and cleared only after a piece is locked by the normal path in tryMoveDown.
     */
    private static boolean alreadyQuickDropped = false;
    private boolean quickDropped;
    
    static boolean gameExists;
    
    private Random rand;
    
    // Instance variables for the menu commands
    private Command myNewGameCommand;
    private Command myScoresCommand;
    private Command mySensitivityCommand;
    private Command myExitCommand;
    private Command myPauseCommand;
    private Command myResumeCommand;
    private Command myAboutCommand;
    private Command mySoundOnCommand;
    private Command mySoundOffCommand;
    
    /**
     * Values used here are 0 for not yet initialised, 1 after init, 2 playing, 3 paused, 4 after a
     * game ends or the high-score list is requested, and 5 after About is chosen.
     */
    private int gameState = 0;

    
    // Handle the app start 
    protected void startApp() throws MIDletStateChangeException {

        // Only the first start builds objects; a restart from the paused state resumes the game
        // thread, and any other state just refreshes the canvas.
        if (0 == gameState) {
            init();
            
        } else if (2 == gameState) {
                           	
      		resumeGame();
      		myCanvas.reset();
      		
        } else {         		
            myCanvas.reset();
        }
        
        display = Display.getDisplay(this);
        display.setCurrent(myCanvas);
    }

    // Handle the app pause
    
    protected void pauseApp() {
        // Only a running game is paused here, and notifyPaused is called only in that case.
        if(2 == gameState) {
        pauseGame();
        // Notify the runtime environment that the MIDlet is about to enter the Paused state
        notifyPaused();
    }
    }

    
    // Handle the app shutdown
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Null the sound instances if active
        try {
            // Stopping the sound may throw, so it is wrapped and ignored, letting cleanup and
            // notifyDestroyed still run.
            snd.quit();
        } catch (Exception e) {   }
        snd._musicPlayer = null;
        snd._soundPlayer = null;
        
        // Cleanup threads, canvas, objects...
        gameThread = null;
        myCanvas = null;
        System.gc();
        highScores = null;
        options = null;    
        // Notify the runtime environment that the MIDlet has entered the Destroyed state
        notifyDestroyed();
    }


    
    /*
     * Inits various variables and instances.  Creates commands.
     */
    private void init() {
    	
        quickDropped = false;
        gameExists = false;
        snd = new SND();
        board = new TetrisBoard();
        myCanvas = new mainCanvas(this);
        activePiece = new TetrisPiece();
        // One flag per board row, indexed 0 to 17; clearCompletedRows scans rows 17 down to 0, so
        // this length must match the board height.
        completedRows = new boolean[18];
        nextPieceType = 0;
        
        //Init random for piece and music selection
        rand = new Random();
        
        setupCommands();
        
        myCanvas.addCommand(myNewGameCommand);
        myCanvas.addCommand(mySoundOffCommand);
        myCanvas.addCommand(myScoresCommand);
        myCanvas.addCommand(mySensitivityCommand);
        myCanvas.addCommand(myAboutCommand);
        myCanvas.addCommand(myExitCommand);
        // setGameState also resets and repaints the canvas, which already exists at this point.
        setGameState(1);
        
        // Reset the trackball down count
        
        downCount = 0;
        
        //initialize the score form
        scoreForm = new Form("Congratulations");
        // Initials are limited to three characters by the field size.
        _scoreField = new TextField("Enter your initials:", "", 3, TextField.ANY);
        _scoreField.setInitialInputMode("MIDP_UPPERCASE_LATIN");
        scoreForm.append(_scoreField);
        scoreForm.append("New High Score!");
        
        // Make the commands and add them as well.
        _scoreOkCommand = new Command("Done", Command.SCREEN, 1);
        scoreForm.addCommand(_scoreOkCommand);
        scoreForm.setCommandListener(this);
        
        //initialize the options list
        options = new Options();
        // The title shows the sensitivity that is currently stored, so the list reflects the saved
        // setting whenever it opens.
        optionsList = new List("Sensitivity = " + options.readOptions(), List.EXCLUSIVE );
        optionsList.append("1 = least rolling required", null );
        optionsList.append("2", null);
        optionsList.append("3", null );
        optionsList.append("4", null );
        optionsList.append("5", null );
        optionsList.append("6", null );
        optionsList.append("7 = most rolling required", null);
        optionsList.setCommandListener(this);
        // The options list is made current during init, but startApp sets the canvas current right
        // after, so the canvas is what shows first.
        Display.getDisplay(this).setCurrent(optionsList);
        _optionsOkCommand = new Command("Save", Command.SCREEN, 1);
        _optionsCancelCommand = new Command("Cancel", Command.SCREEN, 2);
        optionsList.addCommand(_optionsOkCommand);
        optionsList.addCommand(_optionsCancelCommand);
        optionsList.setCommandListener(this);
        
        // Make high scores
        highScores = new Scores();
        
        display = Display.getDisplay(this);
        
    }
    
    /*
     * Called when game is over.  Show option to enter initials.
     */
    public static void enterHighScore() {
        // The initials field is cleared so the previous entry does not carry over into the next
        // high score.
        _scoreField.setString("");
        display.setCurrent(scoreForm);
    }
    
    public static void enterOptionsValue() {
        optionsList.setTitle("Sensitivity = " + options.readOptions());
        display.setCurrent(optionsList);
    }
    
    /*
     * Starts a new game at the given level.
     */
    private void startNewGame(int level) {
        
        // Any old thread is told to stop before a new one is made, so two threads never tick the
        // same board.
        if (gameThread != null) gameThread.stopThread();
        gameExists = true;
        myCanvas.addCommand(myPauseCommand);

        score = 0;
        lineCount = 0;

        this.level = level;

        // The first upcoming piece is chosen before tryAddNewPiece, which takes nextPieceType as
        // the piece to place.
        nextPieceType = getRandomPieceType();

        // Each level multiplies the delay by 6/7 using integer math, starting from 1000 ms; for
        // example, level 1 gives 857 ms and level 2 gives 734 ms.
        tickSpeed = getInitialTickSpeed(this.level);
        
        board.clearBoard();
        tryAddNewPiece();
        
        // The state becomes playing before the thread starts, so key handling accepts moves from
        // the first tick.
        setGameState(2);
        runGameThread();
        
        // Play a Midi song when new game starts if thread is running and sound is on
        if (gameThread != null) {
            // Music starts only when the thread is running and sound is enabled; one of three
            // tracks is picked at random.
            if (gameThread.running && snd.m_soundEnabled) {
            	int songChoice = rand.nextInt(3);
                try {
                	if (songChoice == 0) {
                		snd.playMusic("/TETRISA.MID");
                	} else if (songChoice == 1) {
                		snd.playMusic("/TETRISB.MID");
                	} else if (songChoice == 2) {
                		snd.playMusic("/TETRISC.MID");
                	}
                } catch (Exception e) {
				}
            }
        }
    }

    /*
     * Ends the current game.  
     */
    private void endGame() {
        gameExists = false;
        
        try {
            snd.quit();
        } catch (Exception e) {   }
        
        // lastScore keeps the final score for display, and nextPieceType 0 marks that no piece is
        // pending.
        myCanvas.removeCommand(myPauseCommand);
        lastScore = score;
        nextPieceType = 0;
        
        // kill the thread
        if (null != gameThread) {
            gameThread.stopThread();
            // The reference is cleared so that later checks such as the one in commandAction see
            // no game running.
            gameThread = null;
        }
        
        // Play the game over sound
        try {
            	snd.playSoundEffect("/GameOver.mp3");
        } catch (Exception e) {
		}
        
        // Check the high score
        if(highScores.isHighScore(score)) {
            enterHighScore();
        } else {
            setGameState(4);
        }
        
    }

    /*
     * Pause the current game.
     */
    private void pauseGame() {
    	
        myCanvas.removeCommand(myPauseCommand);
        myCanvas.addCommand(myResumeCommand);
        setGameState(3);
        // stopThread only clears a flag, so the thread may still finish its current sleep before
        // it exits; resuming always creates a fresh thread.
        gameThread.stopThread();
        snd.quit();
    }

    /*
     * Resume the current game.
     */
    private void resumeGame() {
    	
        myCanvas.removeCommand(myResumeCommand);
        myCanvas.addCommand(myPauseCommand);
        setGameState(2);
        runGameThread();
        
        // Play a Midi song when the game resumes if thread is running and sound is on
        if (gameThread != null) {
            // The same random track choice as at game start, so a resumed game plays a new song.
            if (gameThread.running && snd.m_soundEnabled) {
            	int songChoice = rand.nextInt(3);
                try {
                	if (songChoice == 0) {
                		snd.playMusic("/TETRISA.MID");
                	} else if (songChoice == 1) {
                		snd.playMusic("/TETRISB.MID");
                	} else if (songChoice == 2) {
                		snd.playMusic("/TETRISC.MID");
                	}
                } catch (Exception e) {
				}
            }
        }
    }

    /*
     * Instantiate and run a new game thread.
     */
    private void runGameThread() {
        // A Thread object can be started only once, so every start or resume builds a new
        // instance.
        gameThread = new GameThread(this);
        gameThread.start();
    }

    /*
     * Determine the tick speed for the given level
     */
    
    private int getInitialTickSpeed(int level) {
        
        int initialTickSpeed = 1000;

        for (int i = 0; i < level; i++) {
            // Repeated integer scaling; after many levels the delay approaches but stays above
            // zero for the level range reached through ten-line steps.
            initialTickSpeed = (initialTickSpeed * 6) / 7;
        }
        
        return initialTickSpeed;
    }
    
    /*
     * Handle key events
     */
    
    
    public boolean keyChar(char key, int status, int time) {
        return false;
    }

    public boolean keyDown(int keycode, int time) {
        // Two platform key codes reset the canvas; the listener always returns false, so the key
        // event is not consumed.
        if (keycode == 268566528) {
           myCanvas.reset();
        } else if (keycode == 1769472) {
           myCanvas.reset();
        }

        return false;
    }
    
    
    

    public boolean keyRepeat(int keycode, int time) {
        return false;
    }

    public boolean keyStatus(int keycode, int time) {
        return false;
    }

    public boolean keyUp(int keycode, int time) {
        return false;
    }  
   
  
    public void keyPressed(int keyCode)
    { 
            
         
            
            if (2 == gameState)
            {
            
            // A left, right or rotate key resets the trackball down count, so a quick drop needs
            // consecutive down rolls.
            if (keyCode == Canvas.LEFT || keyCode == 'a')
            {
            	downCount = 0;
                tryMoveLeft();
                
            }
            else if (keyCode == Canvas.RIGHT || keyCode == 's')
            {
            	downCount = 0;
                tryMoveRight();
                
            }
            else if (keyCode == -8 || keyCode == ' ')
            {
            	downCount = 0;
                tryRotateLeft();
                
            }
            else if (keyCode == Canvas.DOWN) {
            	
            	downCount++;
            	// A quick drop happens only after the number of consecutive down events equals the
            	// chosen sensitivity, from 1 to 7.
            	if (downCount == options.sensitivity) {
            		quickDrop();
            		downCount = 0;
                }
                
            }
            else if (keyCode == 'p')
            {
            	downCount = 0;
                pauseGame();
                
            }
            else if (keyCode == 'q')
            {
            	
                quickDrop();
                downCount = 0;
            }
            
            }
            else if (3 == gameState)
            {
            if (keyCode == 'p') {
            	downCount = 0;
            	resumeGame();
            }
            }
            	else if (keyCode == -8 && !gameExists)
            {
               downCount = 0;
               startNewGame(1);
            }
            
        }
    
    /********
     * countermeasures to prevent quick drop exploit
     * 
     ********/
    
    
    
    /*
     * Quickdrop the active piece as far as possible, and lock in place.
     * Automatically called if downCount hits the trackball sensitivity, call only once in the keycode statement.
     */
    private synchronized void quickDrop(){
        // The flag tells tryMoveDown that the next blocked move comes from a quick drop rather
        // than a normal tick.
        quickDropped = true;
        int dropScore = 0;

        // From the current position,
        // Check to see if we can move further down.
        while (tryMoveDown()){
            // Increment the down score
            dropScore++;
        }
        // The drop has met its obstacle, so later blocked moves come from normal ticks.
        quickDropped = false;

        // Add to score
        score += dropScore;      
        // Skipping one tick stops the thread from moving the just-placed or next piece straight
        // after the drop.
        if (null != gameThread)
            gameThread.skipNextTick();
        
        downCount = 0;
        
    }
    
    /*
	 * ============================================ 
	 * Game logic: move active piece, rotate, etc.
	 * ============================================
	 */
    
    
    /* 
     * Generate a "new" piece (just reset the existing one)
     * Using the "next piece" number as the new block type
     * and choosing a new random number.
     * Position the piece in the top, center, and with spawn rotation 0
     * Return a reference to the new piece
     */
    
    private TetrisPiece newPiece() {
        int pieceType = nextPieceType;
        nextPieceType = getRandomPieceType();
        
        // Now set it as the new active piece
        TetrisPiece activePiece = getActivePiece();
        // The single active piece object is reused, and this places it at column 4, row 2 in spawn
        // rotation.
        activePiece.setAsNewPiece(pieceType, 4, 2);
        
        return activePiece;
    }
    
    /*
     * Get a random piece
     */
    
    private int getRandomPieceType() {
        // nextInt() can be negative, so abs of the remainder gives 0 to 6, and the added 1 gives
        // piece types 1 to 7.
        return Math.abs(rand.nextInt() % 7) + 1;
    }
    
    /*
     * Count the rows in the active piece that can be cleared
     * Don't clear them until they are dropped
     */
    private int countClearedRows(TetrisPiece piece) {

        TetrisBoard board = getBoard();
        int numClearedRows = 0;

        // Count the rows that have been completed
        for (int i = 0; i < 4; i++) {
            // Only rows that the piece occupies can become full, so only these four rows are
            // checked; a row shared by two blocks is counted twice.
            int rowY = piece.getBlockY(i);
            if (board.checkRowCompleted(rowY))
                numClearedRows++;
        }

        return numClearedRows;
    }
       
    /*
     * Clear the rows in the active piece that are completed.
     * Do this before adding new piece.
     * Return the number of rows that were cleared (between 0 and 4)
     */
    private int clearCompletedRows(TetrisPiece piece) {

        TetrisBoard board = getBoard();
        int numClearedRows = 0;

        // Mark the rows that have been completed
        for (int i = 0; i < 4; i++) {
            // Rows are first marked in completedRows, because dropping while scanning would shift
            // rows still to be checked.
            int rowY = piece.getBlockY(i);
            if (board.checkRowCompleted(rowY)) {
                markRowCompleted(rowY, true);
            }
        }

        // Are there any completed rows?  
        // If so, need to "drop" above lines
        for (int y = 17; y >= 0; y--) {
            if (numClearedRows > 0)
                board.dropRow(y, numClearedRows);
            if (isRowCompleted(y)) {
                numClearedRows++;
                markRowCompleted(y, false);
            }
        }

        // Play a tone or mp3 depending on amount of lines to clear
	     if (numClearedRows > 0 && numClearedRows < 4) {
				snd.playTone();
	     }
	     else if (numClearedRows > 3) {
				snd.playSoundEffect("/Tetris.mp3");
	     }
        
        // Now clear the top rows freed by the drop
        for (int i = 0; i < numClearedRows; i++) {
            board.clearRow(i);
        }
        
        return numClearedRows;
    }
    
    
    
    /*
     * Mark a given row as completed
     */
    private void markRowCompleted(int row, boolean isCompleted) {
        completedRows[row] = isCompleted;
    }

    /*
     * Check if a given row is completed
     */
    private boolean isRowCompleted(int row) {
        return completedRows[row];
    }

    /*
     * Update the score and line counts
     * Also updates level if appropriate
     */
    private void updateRowState(int numClearedRows) {
        
      // Add to linecount
        lineCount += numClearedRows;
        
        // Single, double, triple, Tetris!!
	     if (1 == numClearedRows) {
	         // A single clear gives 40 times (level+1); for example, 80 at level 1, 1200 for a
	         // four-row clear at level 0.
	         score += (level * 40) + 40;
	     }
	     else if (2 == numClearedRows) {
	         score += (level * 100) + 100;
	     }
	     else if (3 == numClearedRows) {
	         score += (level * 300) + 300;
	     }
	     else if (4 == numClearedRows) {
            score += (level * 1200) + 1200;
        }

     
        // Check if level has changed, if so change level and speed
        int level = lineCount / 10;
        if (level > this.level) {
            this.level = level;
            tickSpeed = (tickSpeed * 6) / 7;
        }
    }
    
    /*
     * Add a new active piece to the board, ending the game if there is no room
     * return true if it worked, false if not.
     */
    
    private synchronized boolean tryAddNewPiece() {
    	    	
        TetrisPiece newPiece = newPiece();
        TetrisBoard board = getBoard();
        
        // If you can add a new piece (block is clear), add it
	     if (board.canAddNewPiece(newPiece)) {
	         board.addNewPiece(newPiece);
	         downCount = 0;
	         return true;
	     }
	     else {
	         // board has filled up, so end game
	         endGame();
			 downCount = 0;
	         return false;
	     }
    }
    
    
    /*
     * Move the piece down
     * Return true if it was moved, false if not.
     */
    
    private synchronized boolean tryMoveDown() {
        
        // get the active piece
        TetrisPiece activePiece = getActivePiece();
        TetrisBoard board = getBoard();
        
        // First check if we can move down.
        if (board.canMoveDown(activePiece))
        {
             board.moveDown(activePiece);
             myCanvas.repaint();
             return true;
        }
        else if (!alreadyQuickDropped && (quickDropped==true)) { // They dropped the block, so change the tickspeed, then drop it.

             alreadyQuickDropped = true;
             int numClearedRows = countClearedRows(activePiece);
             if (numClearedRows > 0) {
                 board.lockPiece(activePiece);
		         numClearedRows = clearCompletedRows(activePiece);
		         updateRowState(numClearedRows);
		         // Each locked piece adds ten times the current level.
		         score += (level * 10);
		         tryAddNewPiece();
		         myCanvas.repaint();
		         return false;
             } else {
                    oldTickSpeed = tickSpeed;
                    tickSpeed = 550;
                    myCanvas.repaint();
                    quickDropped = false;
                    return false;
                }

            
            
         } else {
        	 // Reset the tickspeed
        	 if (oldTickSpeed > 0) {      		 
        		 if (tickSpeed != oldTickSpeed) {
        			 tickSpeed = oldTickSpeed;
        		 }
        		 // Restored once, so a later level step is not undone by the next lock.
        		 oldTickSpeed = 0;
        	 }
         	// Well, in any case, we've locked the piece in position
	         // so first mark the locked state
	         board.lockPiece(activePiece);

	         // See if this clears a row, and store the state of which rows were completed
	         int numClearedRows = clearCompletedRows(activePiece);

	         // Update internal state for cleared rows
	         updateRowState(numClearedRows);

	         // Add points
	         score += (level * 10);
	         
	         // Add a new piece
	         tryAddNewPiece();
	         
	         myCanvas.repaint();
	         // Clearing the flag lets the next quick drop get its slide delay again.
	         alreadyQuickDropped = false;
	         
	         return false;
         }
        

        
    }
    
    /*
     * Move the piece left
     * Return true if it was moved, false if not.
     */
    private synchronized boolean tryMoveLeft() {
        // First check if we can move to the left
	     if (getBoard().canMoveLeft(getActivePiece())) {
	         board.moveLeft(getActivePiece());
	         myCanvas.repaint();
	         return true;
	     }

	     return false;
    }
    
    /*
     * Move the piece right
     * Return true if it was moved, false if not.
     */
    private synchronized boolean tryMoveRight() {
        // First check if we can move to the right
        if (getBoard().canMoveRight(getActivePiece())) {
            board.moveRight(getActivePiece());
            myCanvas.repaint();
            return true;
        }

        return false;
    }
    
    /*
     * Rotate the piece left
     * Return true if it was moved, false if not.
     */
    private synchronized boolean tryRotateLeft() {
        // First check if we can rotate
        if (getBoard().canRotateLeft(getActivePiece())) {
            board.rotateLeft(getActivePiece());
	         myCanvas.repaint();
	         return true;
        }

        return false;
  
    }

    
    public void resetDownCount() {
        //Called from gameThread
        downCount = 0;
    }
    
    /*
     * Commandaction for the menu items
     */
    public void commandAction(Command c, Displayable d)
    {
    	
        // Exit game
        if (c == myExitCommand)
        {
            try {
            	destroyApp(true);
            	notifyDestroyed();
            } catch (MIDletStateChangeException msce)
            {}
        }
        // Start new game
        else if (c == myNewGameCommand)
        {
            downCount = 0;
            startNewGame(1);
        }
        // Pause screen
        else if (c == myPauseCommand)
        {
            pauseGame();
        }
        // Resume screen
        else if (c == myResumeCommand)
        {
            resumeGame();
        }
        // Sound off
        else if (c == mySoundOffCommand)
        {
            snd.quit();
            snd.m_soundEnabled = false;
            myCanvas.removeCommand(mySoundOffCommand);
            myCanvas.addCommand(mySoundOnCommand);
            myCanvas.reset();
        }
        // Sound on
        else if (c == mySoundOnCommand)
        {
            snd.m_soundEnabled = true;
            myCanvas.addCommand(mySoundOffCommand);
            myCanvas.removeCommand(mySoundOnCommand);
            if (gameThread != null) {
	            if (gameThread.running && snd.m_soundEnabled) {
	            	int songChoice = rand.nextInt(3);
	                try {
	                	if (songChoice == 0) {
	                		snd.playMusic("/TETRISA.MID");
	                	} else if (songChoice == 1) {
	                		snd.playMusic("/TETRISB.MID");
	                	} else if (songChoice == 2) {
	                		snd.playMusic("/TETRISC.MID");
	                	}
	                } catch (Exception e) {
					}
	            }
            }
            myCanvas.reset();
        }
        // Sensitivity settings
        else if (c == mySensitivityCommand)
        {
        	downCount = 0;
        	// Adding a command that is already present may throw on some platforms, so the error
        	// is ignored.
        	try {
        		myCanvas.addCommand(myScoresCommand);
        	} catch (Exception e) {}
            if(2 == gameState) {
                pauseGame();
            }
            enterOptionsValue();
            
        }
        // Score's screen
        else if (c == myScoresCommand)
        {
            if (gameThread != null) {
                if (gameThread.running) {
                    pauseGame();
                }
            }
            setGameState(4);
        }
        // New score entered
        else if (c == _scoreOkCommand)
        {
            // The score and level of the game just ended are saved with the entered initials.
            highScores.addHighScore(score, _scoreField.getString(), level);
            setGameState(4);
            display.setCurrent(myCanvas);
            myCanvas.reset();
        }
        // Position for sensitivity was selected
        else if (c == _optionsOkCommand)
        {
            // List index 0 to 6 maps to sensitivity 1 to 7; the value is stored and also applied
            // at once.
            int fieldValue = optionsList.getSelectedIndex() + 1;
            options.setSensitivityOption(fieldValue);
            options.sensitivity = fieldValue;
            downCount = 0;
            display.setCurrent(myCanvas);
            myCanvas.reset();
        }
        // User cancelled the sensitivity scroll selector
        else if (c == _optionsCancelCommand)
        {
        	// Puts focus back on the game canvas
            downCount = 0;
            display.setCurrent(myCanvas);
            myCanvas.reset();
        }
        // This is the about screen
        else if (c == myAboutCommand)
        {
            if (gameThread != null) {
                if (gameThread.running) {
                    pauseGame();
                }
            }
            
            setGameState(5);
        }
        
    }

    /*
     * Instantiate the game commands.
     */
    private void setupCommands() {
        // Exit menu item
        myExitCommand = new Command("Exit", Command.EXIT, 99);

        // Pause menu item
        myPauseCommand = new Command("Pause", Command.SCREEN, 1);

        // Resume menu item
        myResumeCommand = new Command("Resume", Command.SCREEN, 1);
        
        // New game menu item
        myNewGameCommand = new Command("New Game", Command.SCREEN, 2);

        // Sound off menu item
        mySoundOffCommand = new Command("Sound Off", Command.SCREEN, 3);

        // Sound on menu item
        mySoundOnCommand = new Command("Sound On", Command.SCREEN, 3);
        
        // My scores menu item
        myScoresCommand = new Command("High Scores", Command.SCREEN, 4);
        
        // My Sensitivity menu item
        mySensitivityCommand = new Command("Trackball Sensitivity", Command.SCREEN, 5);

        // About menu item
        myAboutCommand = new Command("About", Command.SCREEN, 6);
        
        // Add listener that will handle these commands
        myCanvas.setCommandListener(this);
    }
    
    /*
     * Animate the game by moving the active piece down
     */
    public void tick() {
        tryMoveDown();
    }
    
    /*
     * ============================
     * Accessor methods for state
     * ============================
     */

    /*
     * Get the internal board structure of the game
     */
    public TetrisBoard getBoard() {
        return board;
    }

    /*
     * Get the active piece structure which allows tracking of the active piece
     */
    public TetrisPiece getActivePiece() {
        return activePiece;
    }

    /*
     * Retrieve the current score 
     */
    public int getScore() {
        return score;
    }
    
    /*
     * Retrieve the score of the last game
     */
    public int getLastScore() {
        return lastScore;
    }
    
    /*
     * Retrieve the line count 
     */
    public int getLineCount() {
        return lineCount;
    }
    
    /*
     * Retrieve the level 
     */
    public int getLevel() {
        return level;
    }
    
    /*
     * Retrieve the type of the next active piece.  This is 0 if 
     * no pieces are active. 
     */
    public int getNextPieceType() {
        return nextPieceType;
    }
    
    /*
     * Retrieve the rate at which the active peice will tick down
     */
    public int getTickSpeed() {
        return tickSpeed;
    }
    
    /*
     * Retrieve the current game state
     */
    public int getGameState() {
        return gameState;
    }
    
    /* 
     * Retrieve a reference to the Tetris canvas
     */
    public mainCanvas getCanvas() {
        return myCanvas;
    }
    
    public void setGameState(int gameState) {
        this.gameState = gameState;
        if (null != myCanvas) {
            myCanvas.reset();
            myCanvas.repaint();
         }

     }
       

}
