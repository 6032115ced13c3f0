/*
 * Draws and drives the game's menu canvas, which is either a list of labelled rows, each bound to
 * an ACTION_ code, or a paged text panel for MODE_HELP and MODE_ABOUT. buildMenu rebuilds the rows
 * for one mode. paintContent draws them on each tick of the RepaintThread started in the
 * constructor. keyPressed moves the selection or hands the chosen row to runAction, which starts,
 * resumes or loads a PlayScreen, flips one of the two shared settings, or saves and exits.
 */
package quest.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import quest.GameState;
import quest.MusicPlayer;
import quest.questMIDlet;
import quest.game.PlayScreen;
import quest.ui.DefaultCanvas;

public class MenuScreen extends DefaultCanvas
{
	private questMIDlet midlet = null;
	/**
	 * The game in progress, kept after the player leaves it so the load row can return to it, and
	 * released before a new game replaces it.
	 */
	private PlayScreen gameScreen = null;
	private String[] labelBuffer = new String[6];
	private int selectedIndex = 0;
	/**
	 * Cleared after each selection move and set again at the start of each paint, so only one move
	 * is taken per drawn frame however fast keys arrive.
	 */
	private boolean inputReady = true;
	/**
	 * Parallel to itemLabels and filled by addItem with itemCount entries; entry i is the action
	 * run when row i is chosen.
	 */
	private int[] itemActions;
	private String[] itemLabels;
	private int itemCount = 0;
	private boolean hasSave = false;
	private boolean inInfoPanel = false;
	private boolean inOptions = false;

	public static final int MODE_NEW_GAME = 0;
	public static final int MODE_OPTIONS = 1;
	public static final int MODE_HELP = 2;
	public static final int MODE_ABOUT = 3;

	private static final int ACTION_NEW_GAME = 0;
	private static final int ACTION_OPEN_OPTIONS = 1;
	private static final int ACTION_OPEN_HELP = 2;
	private static final int ACTION_OPEN_ABOUT = 3;
	private static final int ACTION_EXIT = 4;
	private static final int ACTION_LOAD_GAME = 5;
	private static final int ACTION_TOGGLE_FIRST = 6;
	private static final int ACTION_TOGGLE_SECOND = 7;
	private static final int ACTION_BACK = 8;
	private RepaintThread repaintThread;
	private TextPanel activePanel = null;
	/**
	 * Main-menu row to restore when returning from options, help or about; reset to 0 when a game
	 * is started or loaded.
	 */
	private int lastSelected = 0;
	private boolean resumeAllowed = false;
	private boolean newGameAllowed = false;
	private boolean exitEnabled = false;
	/**
	 * Row icons, one per column, loaded by the first buildMenu and reused by later rebuilds.
	 */
	private Image[] menuIcons;

	public MenuScreen(questMIDlet midlet, boolean resumeAllowed, boolean newGameAllowed, boolean exitEnabled)
	{
		this.midlet = midlet;
		this.resumeAllowed = resumeAllowed;
		this.newGameAllowed = newGameAllowed;
		this.exitEnabled = exitEnabled;

		// The menu is built before the repaint thread starts, so the first paint finds the item
		// arrays filled.
		buildMenu(MODE_NEW_GAME);
		this.repaintThread = new RepaintThread(this,100);
		this.repaintThread.start();
	}

	public void buildMenu(int mode)
	{
		resetItems();
		this.activePanel = null;
		this.hasSave = false;
		this.inInfoPanel = false;
		this.inOptions = false;
		if (this.menuIcons == null)
		{
			this.menuIcons = new Image[2];

			try
			{
				this.menuIcons[0] = Image.createImage("/m1.png");
				this.menuIcons[1] = Image.createImage("/m2.png");
			}
			catch (Exception e)
			{
			}
		}

		// The load row comes first when a left game is waiting or a saved string exists, so the
		// main menu has five or six rows.
		if (mode == MODE_NEW_GAME)
		{
			if (this.gameScreen != null && this.gameScreen.isExitRequested())
				this.hasSave = true;

			if (this.hasSave || GameState.savedGame.length() > 0)
				addItem(GameState.texts[7], ACTION_LOAD_GAME);

			addItem(GameState.texts[2], ACTION_NEW_GAME);
			addItem(GameState.texts[3], ACTION_OPEN_OPTIONS);
			addItem(GameState.texts[4], ACTION_OPEN_HELP);
			addItem(GameState.texts[5], ACTION_OPEN_ABOUT);

			addItem(GameState.texts[6], ACTION_EXIT);

			// Restores the row chosen before a submenu was opened; resetItems had set it to 0.
			this.selectedIndex = this.lastSelected;
		}
		else if (mode == MODE_OPTIONS)
		{
			this.inOptions = true;
			// Both rows toggle a GameState.settings flag, and paintContent appends the flag's
			// state to these labels.
			addItem(GameState.texts[8], ACTION_TOGGLE_FIRST);
			addItem(GameState.texts[9], ACTION_TOGGLE_SECOND);
		}
		else if (mode == MODE_HELP)
		{
			this.inInfoPanel = true;
			// Panel modes add no rows, so keys and painting go to the panel instead; the panel
			// shows 13 lines per page, 12 pixels apart.
			setPanel(new TextPanel(GameState.texts[1], 13, 12));
		}
		else if (mode == MODE_ABOUT)
		{
			this.inInfoPanel = true;
			setPanel(new TextPanel(GameState.texts[0], 12, 12));
		}
	}

	public void paintContent(Graphics g)
	{
		try
		{
			this.inputReady = true;
			questMIDlet.fillScreen(g, 0);
			g.setFont(GameState.font);
			g.setColor(16777215);

			if (this.activePanel != null)
			{
				this.activePanel.drawPage(g);
				return;
			}

			// Centres the block of rows plus one extra row height. With 6 items on a 208-pixel
			// screen, (208 - 102 - 17) / 2 = 44.
			int startY = GameState.screenHeight - 0 - this.itemCount * 17 - 17;
			startY = (startY / 2);

			for (int row = 0; row < this.itemCount; row++)
			{ 
				// Rows alternate columns. Even rows right-align their label at x 90 with the icon
				// at x 15, and odd rows left-align at x 34 with the icon at x 30, giving a zigzag
				// list.
				int pos = row % 2;


				if (this.menuIcons.length == 1)
				{
					g.drawImage(this.menuIcons[0], 15 + pos * 15, startY + row * 17 + 8 + 1, Graphics.TOP|Graphics.LEFT);
				}
				else if (this.menuIcons.length == 2)
				{
						g.drawImage(this.menuIcons[pos], 15 + pos * 15, startY + row * 17 + 8 + 1, Graphics.TOP|Graphics.LEFT);
				}

				String label = this.itemLabels[row];

				// Option rows show their current state after a colon: texts[13] while the flag is
				// set, texts[14] otherwise.
				if (this.itemActions[row] == ACTION_TOGGLE_FIRST)
					label = new StringBuffer().append(label).append(": ").append(GameState.settings[0] ? GameState.texts[13] : GameState.texts[14]).toString();

				if (this.itemActions[row] == ACTION_TOGGLE_SECOND)
					label = new StringBuffer().append(label).append(": ").append(GameState.settings[1] ? GameState.texts[13] : GameState.texts[14]).toString();

				// Every label is drawn black first. The selected one is then drawn again in white
				// one pixel up and left, over the black copy.
				g.setColor(0);
				drawItemLabel(g, label, pos, row, startY, 0);

				if (this.selectedIndex == row)
				{
					g.setColor(16777215);
					drawItemLabel(g, label, pos, row, startY, -1);
				}

			}

			// Options show both soft key labels; the main menu shows only the left one.
			if (this.inOptions)
				drawSoftKeys(g, true, GameState.texts[10], true, GameState.texts[11]);
			else
				drawSoftKeys(g, true, GameState.texts[12], false, "");

			g.setColor(16777215);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Puts the text on its row's baseline, startY + row * 17 + 21, shifted by offset on both axes.
	 * Column 1 anchors the text's left end at 34, and column 0 its right end at 90.
	 */
	private void drawItemLabel(Graphics g, String text, int column, int row, int startY, int offset)
	{
		if (column == 1)
			g.drawString(text, offset + 30 + 4, 0 + row * 17 + startY + offset + 17 + 4, Graphics.BASELINE|Graphics.LEFT);
		else
			g.drawString(text, offset + 90, 0 + row * 17 + startY + offset + 17 + 4, Graphics.BASELINE|Graphics.RIGHT);
	}

	public void keyPressed(int keyCode)
	{
		if (this.inputReady)
		{
			// The cancel key returns to the main menu from help, about or options, then still falls
			// through to the switch below with the rebuilt menu.
			if (keyCode == KEY_CANCEL && (this.activePanel != null || this.inInfoPanel || this.inOptions))
				buildMenu(MODE_NEW_GAME);

			switch (keyCode)
			{
				case KEY_NUM2:
				case KEY_UP:
					if (this.activePanel != null)
						this.activePanel.prevPage();
					else
					{
						// Moving up from the first row wraps to the last; moving down from the
						// last wraps to the first.
						this.selectedIndex--;
						if (this.selectedIndex < 0)
							this.selectedIndex = this.itemCount - 1;
						this.inputReady = false;
					}
					break;
				case KEY_NUM8:
				case KEY_DOWN:
					if (this.activePanel != null)
						this.activePanel.nextPage();
					else
					{
						this.selectedIndex++;
						if (this.selectedIndex >= this.itemCount)
							this.selectedIndex = 0;
						this.inputReady = false;
					}
					break;
				case KEY_NUM5:
				case KEY_SELECT:
				case -1:
				
					// In a panel, select pages forward like the down key, and does nothing on the
					// last page.
					if (this.activePanel != null)
						this.activePanel.nextPage();
					else
					{
						runAction(this.selectedIndex);
					}
			}
		}
	}

	private void runAction(int index)
	{
		switch (this.itemActions[index])
		{
		case ACTION_NEW_GAME:
			// Any previous game is released and dropped before the replacement is built, and the
			// main menu will reopen on its first row.
			this.lastSelected = 0;
			if (this.gameScreen != null)
				this.gameScreen.releaseResources();
			this.gameScreen = null;
            // The shared game state is reset before the new PlayScreen is built and reset, and the
            // ending flag is cleared before the screen is shown.
            GameState.pendingItem = -1;
            GameState.level = 4;
			this.gameScreen = new PlayScreen(this.midlet, this);
			this.gameScreen.resetState();
            GameState.gameEnding = false;
			this.midlet.setScreen(this.gameScreen);
			break;
		case ACTION_OPEN_OPTIONS:
			// Submenus remember the current row, so cancelling back to the main menu puts the
			// cursor where it was.
			this.lastSelected = this.selectedIndex;
			buildMenu(MODE_OPTIONS);
			break;
		case ACTION_OPEN_HELP:
			this.lastSelected = this.selectedIndex;
			buildMenu(MODE_ABOUT);
			break;
		case ACTION_OPEN_ABOUT:
			this.lastSelected = this.selectedIndex;
			buildMenu(MODE_HELP);
			break;
		case ACTION_EXIT:
			// The saved string is written out before the MIDlet reports itself destroyed.
			questMIDlet.writeSavedString(GameState.savedGame);
			this.midlet.notifyDestroyed();
			break;
		case ACTION_LOAD_GAME:
			this.lastSelected = 0;
			// An existing game screen is the game the player left and is resumed as it is.
			// Otherwise the saved string is decoded into GameState first, because enterArea is
			// passed the player position and direction read from GameState after that decode.
			if (this.gameScreen != null)
			{
				this.gameScreen.clearExitRequest();
				this.midlet.setScreen(this.gameScreen);
			}
			else
			{
				this.gameScreen = new PlayScreen(this.midlet, this);
				PlayScreen.decodeState(GameState.savedGame);
				this.gameScreen.enterArea(GameState.playerX, GameState.playerY, GameState.playerDir);
				this.midlet.setScreen(this.gameScreen);
			}
			break;
		case ACTION_TOGGLE_FIRST:
			// The first setting also switches the music on or off to match.
			GameState.settings[0] = !GameState.settings[0];
			MusicPlayer.getInstance().setPlaying(GameState.settings[0]);
			break;
		case ACTION_TOGGLE_SECOND:
			GameState.settings[1] = !GameState.settings[1];
			break;
		default:
			break;
		case ACTION_BACK:
			buildMenu(MODE_NEW_GAME);
		}
	}

	public void onEnter()
	{
	}

	/**
	 * The arrays from resetItems hold seven entries, so an eighth call before the next reset would
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private void addItem(String label, int actionIndex)
	{
		this.itemLabels[this.itemCount] = label;
		this.itemActions[this.itemCount] = actionIndex;
		this.itemCount++;
	}

	private void setPanel(TextPanel panel)
	{
		this.activePanel = panel;
	}

	private void resetItems()
	{
		this.itemCount = 0;
		this.itemLabels = new String[7];
		this.itemActions = new int[7];
		this.selectedIndex = 0;
	}

	/**
	 * Static so the text panel can use it too. Labels sit on the bottom edge, 4 pixels in from
	 * each side, and the colour and font are left set to white and GameState.font.
	 */
	public static void drawSoftKeys(Graphics g, boolean hasLeft, String leftLabel, boolean hasRight, String rightLabel)
	{
		g.setColor(16777215);
		g.setFont(GameState.font);
		if (hasLeft)
			g.drawString(leftLabel, 4, GameState.screenHeight - 1, Graphics.BOTTOM|Graphics.LEFT);
		if (hasRight)
			g.drawString(rightLabel, GameState.screenWidth - 4, GameState.screenHeight - 1, Graphics.BOTTOM|Graphics.RIGHT);
	}

	/**
	 * Holds a text split into at most maxLines lines, each with its own alignment and font, and
	 * shows it one page of linesPerPage lines at a time.
	 */
	public class TextPanel
	{
		private int maxLines = 50;
		private int wrapWidth = 21;
		private String[] lines = new String[maxLines];
		private byte[] lineAlign = new byte[maxLines];
		private byte[] lineFont= new byte[maxLines];
		private byte[] lineStyle;
		private int lineCount;
		private int linesPerPage;
		private int pageCount;
		private int lineHeight;
		private int currentPage = 0;
		private byte alignLeft = 0;
		private byte alignCenter = 1;
		private byte alignRight = 2;
		private byte fontPlain = 0;
		private byte fontBold = 1;
		public Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
 		public Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

 		// Entries are separated by '|'; an entry starting with '<' carries style flags
 		// in its first characters, and a '-' flag wraps the text over several lines.
 		public TextPanel(String content, int visibleLines, int lineHeight)
 		{
 			String s = content;
 			int m = 0;
 			int l = 0;

 			while (true)
 			{
 				l = s.indexOf('|');

 				// Stops at the first entry with no trailing '|'; text after the last separator is
 				// dropped, and so are the lines past maxLines, of a wrapped entry too.
 				if (l == -1 || m >= maxLines)
 					break;
 				if (s.charAt(0) == '<')
 				{
 					if (s.charAt(2) == '-')
 					{
 						// Wrapped entries skip the four header characters: with '|' at index 9,
 						// the text is characters 4 to 8.
 						String text = String.valueOf(s.toCharArray(), 4, l - 4); 
 						do
 						{
 							this.lines[m] = fitLine(text);

 							this.lineFont[m] = this.fontPlain;

 							this.lineAlign[m] = this.alignLeft;

 							// The chunk taken by fitLine is cut from the front before the line is
 							// trimmed, so the space at the break stays with the remaining text
 							// until its own line is trimmed.
 							text = String.valueOf(text.toCharArray(), this.lines[m].length(), text.length() - this.lines[m].length());
 							this.lines[m] = this.lines[m].trim();
 							m++;
 						}
 						while (text.length() != 0 && m < maxLines);
 					}
 					else
 					{
 						this.lines[m] = String.valueOf(s.toCharArray(), 4, l - 4);
 						// A third character 'c' centres the line; otherwise a second character 'r'
 						// right-aligns it. A second character 'n' selects the plain font, and any
 						// other the bold one.
 						if (s.charAt(2) == 'c')
 							this.lineAlign[m] = this.alignCenter;
 						else if (s.charAt(1) == 'r')
 							this.lineAlign[m] = this.alignRight;
 						else
 							this.lineAlign[m] = this.alignLeft;

 						if (s.charAt(1) == 'n')
 							this.lineFont[m] = this.fontPlain;
 						else
 							this.lineFont[m] = this.fontBold;
 						m++;
 					}
 				}
 				else
 				{
 					// Entries without a header become plain, left-aligned lines.
 					this.lines[m] = String.valueOf(s.toCharArray(), 0, l);
 					this.lineFont[m] = this.fontPlain;

 					this.lineAlign[m] = this.alignLeft;
 					m++;
 				}
 				// Drops the consumed entry and its '|', so the next pass starts at the following
 				// entry.
 				s = String.valueOf(s.toCharArray(), l + 1, s.length() - l - 1);
 			}
 			
 			this.lineCount = m;
 			this.linesPerPage = visibleLines;
 			// One page per visibleLines lines, the last one partly filled, and at least one page;
 			// with 13 lines per page, 27 lines yields 3 pages.
 			this.pageCount = (m - 1) / visibleLines + 1;
 			this.lineHeight = lineHeight;
 			this.currentPage = 0;
 			
 		}

 		/**
 		 * Scans at most the first wrapWidth + 2 characters, remembering the last space, and
 		 * returns the text before it. For a 30-character text with spaces at 9 and 18, the loop
 		 * stops at index 22 and returns the first 18 characters.
 		 */
 		private String fitLine(String source)
 		{
 			char[] chars = source.toCharArray();
 			int wordEnd = 0;

 			for (int i = 0; i < chars.length; i++)
 			{
 				if (chars[i] == ' ')
 					wordEnd = i;
 				if (i > this.wrapWidth)
 					break;
 			}

 			// A chunk that fits whole, or has no space to break at, is returned whole.
 			if (wordEnd == 0 || chars.length <= this.wrapWidth + 1)
 				wordEnd = chars.length;
 			return String.valueOf(source.toCharArray(), 0, wordEnd);
 		}

 		public void drawPage(Graphics g)
 		{
 			// Page p shows lines from p * linesPerPage onward; rows past lineCount on the last
 			// page stay empty.
 			int startLine = this.currentPage * this.linesPerPage;
 			for (int row = 0; row < this.linesPerPage; row++)
 			{
 				int lineIndex = row + startLine;
 				if (lineIndex < this.lineCount)
 				{
 					if (this.lineFont[lineIndex] == this.fontPlain)
 						g.setFont(this.plainFont);
 					else
 						g.setFont(this.boldFont);

 					int anchor = Graphics.BASELINE|Graphics.LEFT ;
 					int x = 3;
 					if (this.lineAlign[lineIndex] == this.alignCenter)
 					{
 						anchor = Graphics.BASELINE|Graphics.HCENTER;
 						x = GameState.screenWidth / 2;
 					}
 					else if (this.lineAlign[lineIndex] == this.alignRight)
 					{
 						anchor = Graphics.BASELINE|Graphics.RIGHT;
 						// Right-aligned lines end 3 pixels from the right edge, as left-aligned ones
 						// start 3 pixels from the left.
 						x = GameState.screenWidth - 3;
 					}
 					// Row r's baseline sits at (r + 1) * lineHeight, so with 12-pixel lines the
 					// first baseline is at y 12 and the thirteenth at y 156.
 					g.drawString(this.lines[lineIndex], x, 0 + row * this.lineHeight + this.lineHeight, anchor);
 				}
 			}
 			// Only the right label is drawn; the cancel key in keyPressed leaves the panel.
 			drawSoftKeys(g, false, "", true, GameState.texts[11]);
 		}

 		public void prevPage()
 		{
 			// Paging stops at the first and last page instead of wrapping.
 			if (this.currentPage != 0)
 				this.currentPage--;
 		}

 		public void nextPage()
 		{
 			if (this.currentPage + 1 < this.pageCount)
 				this.currentPage++;
 		}
	}
}
