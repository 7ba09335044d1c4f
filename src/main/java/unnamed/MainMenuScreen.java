/*
 * Runs the main menu as a state machine keyed by the state byte. onKeyPressed moves between states
 * and acts on choices, paint draws the current state, and update forwards to the save manager only
 * in state 1. In state 0, left and right step through seven items; selecting one starts a new
 * game, opens the save list, opens the browser, edits sound, or shows the help, about or exit
 * pages. show must run before state 1 is used, reset sets the wrap limit, and release unloads menu
 * assets. The static instance lets showMainList return here from other code.
 */
package unnamed;

import com.molyfun.spicyredcliff.mian.SpicyRedCliff;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenuScreen extends Screen 
{

	/**
	 * Set in show and used by state 1 for keys, painting and updates.
	 */
	private static SaveManager saveManager;
 	/**
 	 * Set by each constructor so the static showMainList reaches the latest screen.
 	 */
 	private static MainMenuScreen instance;
 	private static Layout layout;
 	/**
 	 * State codes: 0 main list, 1 save list, 2 sound setting, 4 about lines, 8 help lines, 16 exit
 	 * dialog. The constructor overwrites this 2.
 	 */
 	private byte state = 2;
 	private byte selectedIndex = 0;
 	private byte maxIndex = 0;	
 	private String[] mainItems = new String[] { "新游戏", "继续游戏", "更多游戏", "设置", "帮助", "关于", "退出" };
 	private String[] dialogItems = new String[] { "确定", "返回", "打开", "关闭", "退出" };
 	private String[] promptTexts = new String[] { "是否打开音效", "帮助", "关于", "确定退出游戏?", "打开", "关闭" };
 	/**
 	 * Pending sound choice edited in state 2; Sound.enabled changes only when it is confirmed.
 	 */
 	private boolean soundOn;
 	private Image backgroundImage;
 	/**
 	 * Pixels the state 2 arrows move outward on blinking frames.
 	 */
 	private byte shakeOffset;
 	/**
 	 * Step inside state 16: 0 asks for confirmation, 1 is the image page where Back exits and Fire
 	 * opens the browser.
 	 */
 	private byte subState;
 	/**
 	 * Holds platformRequest's result; true means the platform needs the application to exit before
 	 * handling the request, so exit follows.
 	 */
 	public static boolean mustExit;
 	

	public MainMenuScreen(int initialState) 
	{
		this.shakeOffset = 0;
		this.subState = 0;
		this.soundOn = Sound.enabled;
		instance = this;
		layout = Layout.getInstance();
		this.state = (byte) initialState;
	}

	public final void onKeyPressed(int keyCode) 
	{
		switch (state) 
		{
			case 0:
				// The keypad's 4 and 6 are the alternatives to left and right.
				if (keyCode == KeyCodes.LEFT || keyCode == Canvas.KEY_NUM4) 
				{
					// Wraps: stepping left from 0 jumps to maxIndex. maxIndex is 0 until reset()
					// runs; after it runs it is 6 for seven items.
					selectedIndex = --selectedIndex > -1 ? this.selectedIndex : this.maxIndex;
				}
	
				if (keyCode == KeyCodes.RIGHT || keyCode == Canvas.KEY_NUM6) 
				{
					selectedIndex = (this.selectedIndex++ < this.maxIndex ? this.selectedIndex : 0);
				}
	
				// Any other key ends here after the selection has moved.
				if (keyCode != KeyCodes.SELECT && keyCode != KeyCodes.FIRE) return;
	
				switch (selectedIndex) 
				{	
					case 0:
						MainMenuScreen.startNewGame();
						return;
						
					case 1:
						state = 1;
						return;
						
					case 2:
						try 
						{
							// Opens the browser; a failure logs and shows a persistent error alert
							// and keeps the menu where it was.
							mustExit=SpicyRedCliff.getInstance().platformRequest("http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel");
						} 
						catch (ConnectionNotFoundException e) 
						{
							Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
							e.printStackTrace();
							Log.flush();
							Alert alert = new Alert("调用浏览器出现错误!", e.toString(),null, AlertType.ERROR);
							alert.setTimeout(Alert.FOREVER);
							SpicyRedCliff.getInstance().getDisplay().setCurrent(alert);
						}
	
						if (mustExit) {
							SpicyRedCliff.exit();	
						}		
					
						return;
					case 3:
						state = 2;
						// Copies the live setting so the toggle opens on the current value.
						soundOn = Sound.enabled;
						return;
						
					case 4:
						state = 8;
						return;
						
					case 5:
						state = 4;
						return;
						
					case 6:
						state = 16;
						return;
				}
	
				return;
				
			case 1:
				saveManager.handleKey(keyCode);
				return;
				
			case 2:
				// Any left, right, 4 or 6 flips the pending value. Back leaves without applying it.
				// Fire, 5 or OK applies it.
				if (keyCode != KeyCodes.LEFT && keyCode != KeyCodes.RIGHT
						&& keyCode != Canvas.KEY_NUM4 && keyCode != Canvas.KEY_NUM6) 
				{
					if (keyCode == KeyCodes.BACK) 
					{
						state = 0;
						return;
					}
	
					if (keyCode != KeyCodes.FIRE && keyCode != Canvas.KEY_NUM5 && keyCode != KeyCodes.SELECT) return;
	
					// Assignment, not comparison: the pending choice is stored into Sound.enabled
					// and then branched on.
					if (Sound.enabled = soundOn) 
					{
						Sound.enable();
					}	
					else 
					{
						Sound.disable();
					}
	
					state = 0;
					return;
					
				} 
				else {
					soundOn = !soundOn;
					return;
					
				}
				
			case 4:
				if (keyCode == KeyCodes.BACK) 
				{
					state = 0;
					return;
				}
	
				return;
				
			case 8:
				if (keyCode == KeyCodes.BACK) 
				{
					state = 0;
					return;
				}
	
				return;
				
			case 16:
				switch (subState) 
				{	
					case 0:
						if (keyCode == KeyCodes.BACK) 
						{
							state = 0;
							return;
						}
						if (keyCode == KeyCodes.FIRE) 
						{
							subState = 1;
							return;
						}
						return;
						
					case 1:
						if (keyCode == KeyCodes.BACK) 
						{
							SpicyRedCliff.exit();	
							return;
						}
						if (keyCode == KeyCodes.FIRE) 
						{
							try {
								mustExit=SpicyRedCliff.getInstance().platformRequest("http://go.i139.cn/gcomm1/portal/spchannel.do?url=http://gamepie.i139.cn/wap/s.do?j=3channel");
							}
							catch (ConnectionNotFoundException e) 
							{
								Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
								e.printStackTrace();
								Log.flush();
								Alert alert = new Alert("调用浏览器出现错误!", e.toString(),null, AlertType.ERROR);
								alert.setTimeout(Alert.FOREVER);
								SpicyRedCliff.getInstance().getDisplay().setCurrent(alert);
							}

							if (mustExit) {
								SpicyRedCliff.exit();	
							}								
						}
						return;
				}
	
				return;
		}

	}

	public final void onKeyReleased(int keyCode) 
	{
		
	}

	public final void onPointerEvent(int x, int y) 
	{
		
	}

	public final void paint(Graphics g) 
	{
		Screen.restoreClip(g);
		switch (state) 
		{
			case 0:
				g.drawImage(Assets.menuBackground, 4 + 12, 0, 0);
				g.setFont(Fonts.largeFont);
				if (selectedIndex == 2){
					g.setColor(16711680);
				}	
				else {		
					g.setColor(15116077);
				}
				g.drawString(mainItems[selectedIndex], KeyCodes.centerX,KeyCodes.screenHeight * 3 / 4, Graphics.TOP | Graphics.HCENTER);
				// Frames 6 to 9 of each ten draw the arrows at their base spots, and the other six
				// draw them 8 px farther out, so they pulse. '<' is anchored TOP|RIGHT (24) and
				// '>' TOP|LEFT (0).
				if (Ticker.frame % 10 > 5) 
				{
					g.drawChar('<', KeyCodes.screenWidth / 5,KeyCodes.screenHeight * 3 / 4, 24);
					g.drawChar('>', KeyCodes.screenWidth * 4 / 5,KeyCodes.screenHeight * 3 / 4, 0);
				}
				else 
				{
					g.drawChar('<', KeyCodes.screenWidth / 5 - 8,KeyCodes.screenHeight * 3 / 4, 24);
					g.drawChar('>', KeyCodes.screenWidth * 4 / 5 + 8,	KeyCodes.screenHeight * 3 / 4, 0);
				}
	
				return;
				
			case 1:
				saveManager.paint(g);
				return;
				
			case 2:
				Widgets.drawFrame(g, 44
						, 42
						, 120
						, 120);
				Widgets.drawText(g, promptTexts[0]
						, 16711680
						, 44
						, 42
						, 120
						, 40);
				// Frames 5 to 9 of each ten push both arrows 10 px outward.
				if (Ticker.frame % 10 > 4) 
				{
					shakeOffset = 10;
				} 
				else 
				{
					shakeOffset = 0;
				}

				g.drawImage(Assets.toggleImage
						, 84 - shakeOffset
						, 95
						, 0x18);
				// The left arrow's right edge is at 84 and the mirrored arrow's left edge is at
				// 124. The label is centred at 104 between them. 0x5F is y 95, matching the left
				// arrow.
				// 右侧箭头为镜像绘制
				g.drawRegion(Assets.toggleImage
						, 0
						, 0
						, Assets.toggleImage.getWidth()
						, Assets.toggleImage.getHeight()
						, Sprite.TRANS_MIRROR
						, 124 + shakeOffset
						, 0x5F
						, 0);
				if (soundOn) 
				{
					g.drawString(promptTexts[4], 104, 92, 0x11);
				} 
				else 
				{
					g.drawString(promptTexts[5], 104, 92, 0x11);
				}

				Widgets.drawLeftButton(g
						, 46
						, 160
						, 162
						, 160);
				Widgets.drawRightButton(g
						, 46
						, 160
						, 162
						, 160);
				
				return;
				
			case 4:
				g.setColor(16764006);
				g.setFont(Fonts.largeFont);
				// 17 is TOP|HCENTER. The lines below start at y 40, lineHeight+4 apart; with
				// lineHeight 16 they fall at 40, 60, 80.
				g.drawString(promptTexts[2], KeyCodes.centerX, 2 + 2, 17);
				if (Assets.aboutLines != null) {
					g.setFont(Fonts.smallFont);
					for (byte line = 0; line < Assets.aboutLines.length; line++) 
					{
						g.drawString(Assets.aboutLines[line], 4, 40 + line
								* (Fonts.lineHeight + 4), 0);
					}
				}

				// The back label goes bottom-left (36 = BOTTOM|LEFT) when sides are swapped, else
				// bottom-right (40 = BOTTOM|RIGHT).
				if (KeyCodes.swapSides) 
				{
					g.drawString(dialogItems[1], 4, KeyCodes.screenHeight - 4,36);
				} 
				else 
				{
					g.drawString(dialogItems[1], KeyCodes.screenWidth - 4, KeyCodes.screenHeight - 4, 40);
				}

				return;
				
			case 8:
				g.setColor(16764006);
				g.setFont(Fonts.largeFont);
				g.drawString(promptTexts[1], KeyCodes.centerX, 2 + 2, 17);
				if (Assets.helpLines != null) 
				{
					for (byte line = 0; line < Assets.helpLines.length; ++line) 
					{
						g.setFont(Fonts.smallFont);
						g.drawString(Assets.helpLines[line], 4, 40 + line
								* (Fonts.lineHeight + 4), 0);
					}
				}
	
				if (KeyCodes.swapSides) 
				{
					g.drawString(dialogItems[1], 4, KeyCodes.screenHeight - 4, 36);
				} 
				else 
				{
					g.drawString(dialogItems[1], KeyCodes.screenWidth - 4, KeyCodes.screenHeight - 4, 40);
				}
	
				return;
				
			case 16:
				switch (subState) 
				{		
					case 0:
						g.setColor(16764006);
						g.setFont(Fonts.smallFont);
						g.drawString(promptTexts[3], KeyCodes.centerX, KeyCodes.screenHeight / 3, Graphics.TOP | Graphics.HCENTER);
						// The confirm and back labels trade corners according to swapSides.
						if (KeyCodes.swapSides) 
						{
							g.drawString(dialogItems[1], 4, KeyCodes.screenHeight - 4,	36);
							g.drawString(dialogItems[0], KeyCodes.screenWidth - 4,KeyCodes.screenHeight - 4, 40);
						} 
						else 
						{
							g.drawString(dialogItems[0], 4, KeyCodes.screenHeight - 4,	36);
							g.drawString(dialogItems[1], KeyCodes.screenWidth - 4,KeyCodes.screenHeight - 4,	40);
						}
						
						return;
	
					case 1:
						// Anchor 3 (HCENTER|VCENTER) centres the image on the screen centre.
						g.drawImage(backgroundImage, KeyCodes.centerX,KeyCodes.centerY, 3);
						g.setColor(16777215);
						g.setFont(Fonts.largeFont);
						if (KeyCodes.swapSides) 
						{
							g.drawString(dialogItems[4], 4, KeyCodes.screenHeight - 4,36);
							g.drawString(dialogItems[0], KeyCodes.screenWidth - 4,KeyCodes.screenHeight - 4,	40);
						} 
						else 
						{
							g.drawString(dialogItems[0], 4, KeyCodes.screenHeight - 4,	36);
							g.drawString(dialogItems[4], KeyCodes.screenWidth - 4,KeyCodes.screenHeight - 4,	40);
						}
						
						return;
				}
	
				return;
		}

	}

	public final void update() 
	{
		switch (state) 
		{
			case 0:
				return ;
				
			// Only the save list needs per-frame work.
			case 1:
				saveManager.update() ;
		}
		
	}

	private static void startNewGame() 
	{
		// Assets and the codec are prepared before the game screen is requested.
		Assets.loadCommon(); 
		Codec.reset();
		Ticker.getInstance().changeScreen((byte) 2, 0, KeyCodes.gameScreenId);
	}

	public final void reset() 
	{
		// The exit dialog always reopens at its confirmation step.
		subState = 0;
		maxIndex = (byte) (mainItems.length - 1);
	}

	public final void release() 
	{
		Assets.unloadMainMenu();
		backgroundImage = null;
		// The next time the list opens, it starts on the first item.
		state = 0;
		selectedIndex = 0;
	}

	/**
	 * saveManager is static and assigned only here. State 1 uses it, so show() must run before that
	 * state is entered. A failed background load is only logged.
	 */
	public final void show(int param) 
	{
		Assets.loadMainMenu();
		try 
		{
			backgroundImage = Image.createImage("/g/last.png");
		}
		catch (IOException e) 
		{
			Log.write("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
			e.printStackTrace();
			Log.flush();
		}
		
		saveManager = SaveManager.getInstance();
		// Both settings are made before loadInfo is called.
		SaveManager.setMode((byte) 0);
		SaveManager.setReadMode(true);
		saveManager.loadInfo();
	}

	/**
	 * Back to the main list. selectedIndex keeps its value, and a constructed instance must exist.
	 */
	public static void showMainList() 
	{
		instance.state = 0;
	}

	public static void enterGame() 
	{
		MainMenuScreen.startNewGame();
	}

}
