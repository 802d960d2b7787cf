/*
 * Holds a vertically scrolling tile map of 2000 rows by 9 columns, with each tile 10 pixels wide
 * and 16 tall, and turns the tiles in view into drawn images and spawned objects. The constructor
 * allocates the grids and cuts the sprite images. loadMap2 fills the grid from a resource and
 * places the view at the bottom of the map. scrollMap then moves the view and shifts sprites to
 * match, and drawMap renders whatever is visible each frame. Tiles that spawn objects are flagged
 * in tileDone the first time they are seen, so each spawns only once per loaded map.
 */
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TrackMap
{
	private Board game;
	/**
	 * offsetX is the horizontal pixel scroll, and scrollY is the pixel distance from the top of
	 * the map to the top of the view. drawMap splits each of them into a tile index and a sub-tile
	 * pixel offset.
	 */
	int offsetX, scrollY, baseY; 
	/**
	 * Full map height in pixels: 2000 rows of 16 pixels each, set by loadMap2.
	 */
	int maxY;
	/**
	 * The grid has spare rows and columns beyond the 2000 by 9 that loadMap2 fills. Those spare
	 * cells stay 0, which matches no code in drawMap, so they draw nothing.
	 */
	private int [][] tileCodes; // Map file characters, one per tile
	/**
	 * This field is static, so every TrackMap shares it. Each loadMap2 clears it for rows 0 to
	 * 1999 and columns 0 to 8.
	 */
	private static boolean [][] tileDone; // Tiles already turned into moving objects
	/**
	 * Both vectors, like the image arrays, are static and are replaced by each new TrackMap.
	 */
	static Vector entities, effects;
	static Image [] carImages, smallCars, largeCars;
	static Image stripImage;
	static Image [] blockImages, specialImages;

	TrackMap(Board game)
	{
		entities = new Vector();
		effects = new Vector();
		this.game = game;
		tileCodes = new int[2000+5][9+5];
		tileDone = new boolean[2000+3][9+3];

		try
		{
			// Every crop creates its sprite sheet image again through Image.createImage before
			// ImageUtil cuts it.
			carImages = ImageUtil.cropTiles(Image.createImage("/cars"), 0, 0, 14, 1, 10, 16);
			smallCars = ImageUtil.cropTiles(Image.createImage("/cars"), 0, 16, 2, 1, 12, 22);

			largeCars = new Image[2];
			largeCars[0] = ImageUtil.cropImage(Image.createImage("/cars"), 24, 16, 13, 38);
			largeCars[1] = ImageUtil.cropImage(Image.createImage("/cars"), 37, 16, 11, 30);

			stripImage = ImageUtil.cropImage(Image.createImage("/strip"), 0, 0, 2, 15);

			blockImages = ImageUtil.cropTiles(Image.createImage("/blocks"), 0, 0, 26, 1, 10, 16);
			// Entry 25 of the block set is overwritten with a 4-pixel-wide crop; drawMap uses it
			// for both the J and K tiles.
			blockImages[25] = ImageUtil.cropImage(Image.createImage("/blocks"), 120, 0, 4, 16);

			specialImages = ImageUtil.cropTiles(Image.createImage("/sss"), 0, 0, 8, 1, 10, 16);
		}
		catch(Exception e)
		{
			// A failure is only printed. Any image arrays that were not reached stay null, or keep
			// the images of an earlier instance because they are static.
			System.out.println("Error:844nd:"+e);
		}
	}

	/**
	 * Reads a map resource into tileCodes and resets the view. Returns true when all reads
	 * succeed, and false after printing any exception, for example when the resource cannot be
	 * opened.
	 */
	final boolean loadMap2(String name)
	{
		try
		{
			InputStream is = getClass().getResourceAsStream("/" + name);
			InputStreamReader reader = new InputStreamReader(is);
			// Characters are read raw, 9 per row for 2000 rows, and line separators are not
			// skipped, so the file must be one run of 18000 tile characters. Past the end of the
			// stream, read returns -1, which matches no tile code.
			for(int j = 0;j < 2000;j++)
			{
				for(int i = 0;i < 9;i++)
				{
					tileCodes[j][i] = reader.read();
					// Clearing the flags lets one-shot tiles spawn again for the new map.
					tileDone[j][i] = false;
				}
			}
			offsetX = 0;
			// Puts the bottom edge of the view on the last map row. For example, with a
			// 208-pixel-high screen, scrollY is 32000 - 208 = 31792, so row 1987 is at the top.
			scrollY = 2000*16 -  game.height;
			baseY = 90;
			maxY = 2000*16;
			
			reader.close();
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Exception caught in loadMap():"+e);
		}
		return false;
	}


	

	/**
	 * Moves the view by scrollY pixels, where a positive value moves toward row 0, and stops at
	 * the top of the map.
	 */
	final void scrollMap(int scrollX, int scrollY, int viewX, int viewY)
	{
		this.scrollY -= scrollY;
		if(this.scrollY<0) this.scrollY = 0;
		Car car;
		// Each sprite whose type is not 99 is moved down by the same amount, so it keeps its place
		// on the map while the view moves. Type 99 sprites keep their screen position.
		for (int j = 0; j < game.sprites.size(); j++)
		{
			car = (Car)game.sprites.elementAt(j);
			if(car.type != 99)
			{
				car.setPosition(car.getPosition().x, car.getPosition().y + scrollY);
			}
		}
	}

	/**
	 * Draws the tiles covering a viewWidth by viewHeight area at the current offsetX and scrollY,
	 * and spawns one-shot objects as they come into view. It depends on loadMap2 having filled
	 * tileCodes.
	 */
	final void drawMap(int viewWidth, int viewHeight, Graphics g)
	{
		// startX and startY are the negative pixel offsets of the first partly visible tile. When
		// the view is not tile-aligned, endX and endY add one extra tile so the far edge is
		// covered.
		int startX = -(offsetX % 10);
		int endX = startX + viewWidth + (startX == 0 ? 0 : 10);
		int loadX = offsetX/10;
		int loadY = scrollY/16;
		// Example: scrollY 31700 gives loadY 1981 and startY -(31700 - 31696) = -4. With
		// viewHeight 208, endY is 220, so rows are drawn at j = -4, 12, ..., 204, which is 14 rows
		// from 1981 to 1994.
		int startY = -(scrollY % 16);
		int endY = startY + viewHeight + (startY == 0 ? 0 : 16);
		for(int j = startY;j < endY;j += 16)
		{
			// The column index restarts at the left edge for every row, while loadY advances once
			// per row.
			loadX = offsetX/10;
			for(int i = startX;i < endX;i += 10)
			{
				// Every code is checked together with an unset tileDone flag. Codes that draw here
				// show up every frame, because their flag is never set. Unknown codes and the
				// end-of-stream value -1 draw nothing.
				if(tileCodes[loadY][loadX] == '1' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[0], i, j);
				}
				else if(tileCodes[loadY][loadX] == '2' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[1], i, j);
				}
				else if(tileCodes[loadY][loadX] == '3' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[2], i, j);
				}
				else if(tileCodes[loadY][loadX] == '4' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[3], i, j);
				}
				else if(tileCodes[loadY][loadX] == '5' && tileDone[loadY][loadX] == false)
				{
					// One-shot tiles set their flag before spawning. After that the tile is
					// neither drawn nor spawned again until the next loadMap2, and spawnEffect
					// owns the object it creates from then on.
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[4], 124, i, j);
				}
				else if(tileCodes[loadY][loadX] == '6' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[5], i, j);
				}
				else if(tileCodes[loadY][loadX] == '7' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[6], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == '8' && tileDone[loadY][loadX] == false)
				{
					// This tile is handed to ImageUtil.queueDraw rather than drawn directly onto
					// g.
					ImageUtil.queueDraw(blockImages[7], i, j);
				}
				else if(tileCodes[loadY][loadX] == '9' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[8], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'a' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[9], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'b' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[10], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'c' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[11], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'd' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[12], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'e' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[13], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'f' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[14], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'g' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[15], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'h' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[16], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'i' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[17], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'j' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[18], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'k' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.queueDraw(blockImages[19], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'l' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[20], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'm' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[21], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'n' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[22], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'o' && tileDone[loadY][loadX] == false)
				{
					ImageUtil.drawImage(g, blockImages[23], i, j);
				}
				else if(tileCodes[loadY][loadX] == 'p' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					// The car tiles spawn cut car frames instead of block images, each with its
					// own number passed to spawnEffect.
					ImageUtil.spawnEffect(carImages[0], 132, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'q' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[1], 121, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'r' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[2], 130, i, j);
				}
				else if(tileCodes[loadY][loadX] == 's' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[3], 121, i, j);
				}
				else if(tileCodes[loadY][loadX] == 't' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[4], 121, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'u' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[5], 133, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'v' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[6], 121, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'w' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[7], 121, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'x' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[8], 127, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'y' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[9], 121, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'z' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[10], 121, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'A' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[11], 134, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'B' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[12], 131, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'C' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(carImages[13], 126, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'D' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(smallCars[0], 128, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'E' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(smallCars[1], 129, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'F' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(largeCars[0], 122, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'G' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(largeCars[1], 122, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'H' && tileDone[loadY][loadX] == false)
				{
					// The start tile is drawn every frame 6 pixels right of its cell. It also
					// writes its cell's screen x to GameEngine.startPosition each time it is
					// visible.
					ImageUtil.drawImage(g, stripImage, i + 6, j);
					GameEngine.startPosition.x = i;
				}
				
				else if(tileCodes[loadY][loadX] == 'I' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[24], 125, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'J' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(blockImages[25], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'K' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					// K spawns the same narrow block as J, but 8 pixels further right within its
					// cell.
					ImageUtil.spawnEffect(blockImages[25], 123, i + 8, j);
				}

				else if(tileCodes[loadY][loadX] == 'L' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					// The L to S tiles spawn the eight special images in order, all with the
					// number 123.
					ImageUtil.spawnEffect(specialImages[0], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'M' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(specialImages[1], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'N' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(specialImages[2], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'O' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(specialImages[3], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'P' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(specialImages[4], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'Q' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(specialImages[5], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'R' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(specialImages[6], 123, i, j);
				}
				else if(tileCodes[loadY][loadX] == 'S' && tileDone[loadY][loadX] == false)
				{
					tileDone[loadY][loadX] = true;
					ImageUtil.spawnEffect(specialImages[7], 123, i, j);
				}
				// Both indexes advance once per drawn tile, keeping the grid in step with the
				// pixel position.
				loadX++;
			}
			loadY++;
		}
	}
}
