/*
 * Keeps a scrolling vertical list of menu items, organised into groups, tracks which item each
 * group has selected, and paints the menu screens through the MIDP lcdui Graphics API. allocate
 * sizes a shared pool of items, one state per group and an eight-slot window of visible rows.
 * setGroup fills the item pool for one group, layoutItems scrolls and positions the rows, moveUp
 * and moveDown change the selection and slide the window, and getValue or getAction read the
 * outcome. All groups share the item pool, so setGroup must run again whenever a different group
 * is shown. The draw methods read the row window and the positions that layoutItems wrote, so
 * layout must come before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollMenu
{
    public Game             canvas;
    public GameScreen       resources;
    /**
     * Single pool of item slots reused by whichever group setGroup filled last; its length is the
     * itemTotal passed to allocate.
     */
    public ItemState[]      itemStates;
    public GroupState[]     groupStates;
    public Rect             layoutInfo;
    /**
     * Screen position of each visible slot, written by layoutItems and read by the draw methods
     * for each row's y.
     */
    public Position[]       rowViews;
    public Rect             headerBar;
    public static int       bannerY;
    public static int       bannerHeight;
    public static int       margin;
    /**
     * Maps each visible slot to an index into itemStates; -1 marks an empty slot, and the draw
     * loops stop at the first -1.
     */
    public int[]            rowIndices;
    /**
     * Vertical step between consecutive rows from the last layoutItems pass; drawShade uses it to
     * size the backdrop.
     */
    public int              rowStride;
    public int              itemCount;
    public int              groupCount;
    public int              visibleRows;
    /**
     * Number of slots layoutItems positioned; moveDown reads rowIndices[filledRows - 1] as the
     * last visible row, so this must be at least one before navigating.
     */
    public int              filledRows;
    /**
     * Only mode 0 lays out rows and accepts navigation; in any other mode layoutItems, moveUp and
     * moveDown return without changing anything.
     */
    public int              layoutMode;
    /**
     * When true, moving past either end of the list jumps to the other end.
     */
    public boolean          wrapAround;
    public boolean          scrollable;
    public boolean          wrapped;
    /**
     * While either overlay byte is nonzero, paintGroup calls drawOverlay and drawItemLabels leaves
     * out the selected label.
     */
    public byte             overlayA;
    public byte             overlayB;
    public Image            cursorImage;
    public Image            leftArrowImage;
    public Image            rightArrowImage;
    /**
     * Right shift applied to the row height to get the gap between rows: 1 gives half a row, 2
     * gives a quarter.
     */
    public int              spacingShift;
    /**
     * Selection of the last list-style group drawn by drawSelection, shared by all instances.
     */
    public static int       lastSelected;
    /**
     * ARGB buffer for the drawShade backdrop, created on its first call and reused afterwards.
     */
    public int[]            shadowPixels;
    private static int      length    = 50;
    private static int[][]  slotTable = new int[ length ][ 2 ];
    private static int seedValue = 1;
    
    /**
     * One list entry: stringId picks the label from GameScreen.strings, value is what getValue
     * returns while it is selected, and x and y hold its laid-out position; -1 in stringId, value
     * or action means unset.
     */
    public class ItemState
    {
        public final ScrollMenu owner;
        
        public String           text;
        public int              state;
        public int              stringId;
        public int              value;
        public int              action;
        public int              x;
        public int              y;
        
        ItemState()
        {
            owner = ScrollMenu.this;
            text = null;
            reset();
        }
        
        /**
         * Returns the slot to its unset state; setGroup calls this on every slot before refilling
         * the pool.
         */
        public void reset()
        {
            if( text != null )
            {
                text = null;
            }
            
            state = 0;
            stringId = -1;
            value = -1;
            action = -1;
            x = 0;
            y = 0;
        }
    }
    
    /**
     * Per-group state that survives setGroup calls for other groups: selected index and scroll
     * offset into the shared pool, number of shown items, title, hint, soft keys, and the fallback
     * value and action reported on selection. selected and count are bytes, so only lists of up to
     * 127 entries fit.
     */
    public class GroupState
    {
        public final ScrollMenu owner;
        
        public String           title;    
        public byte             selected;
        public byte             count;
        public byte             fallbackValue;
        public int              action;
        public int              titleId;
        public int              extra;
        public int              hintId;
        public int              counter;
        public int              leftSoftKey;
        public int              rightSoftKey;
        /**
         * Item index shown in the top slot; a value of zero also makes scrollToGroup recompute it
         * from the selection.
         */
        public int              scrollOffset;
        
        GroupState()
        {
            owner = ScrollMenu.this;
            reset();
        }
        
        /**
         * Zeroes the selection and offset so the list reopens at its first item, and sets every
         * id, soft key, value and action to -1.
         */
        public void reset()
        {
            title = null;
            selected = 0;
            count = 0;
            fallbackValue = -1;
            action = -1;
            titleId = -1;
            extra = 0;
            hintId = -1;
            counter = 0;
            rightSoftKey = -1;
            leftSoftKey = -1;
            scrollOffset = 0;
        }
    }
    
    /**
     * Sets defaults only; the arrays stay null until allocate runs, so the reset call below just
     * zeroes filledRows.
     */
    public ScrollMenu( Game canvas )
    {
        resources = GameScreen.instance;
        this.canvas = canvas;
        itemStates = null;
        groupStates = null;
        rowIndices = null;
        rowViews = null;
        layoutMode = 0;
        visibleRows = 5;
        wrapAround = true;
        
        // Screens taller than 220 pixels get the wider half-row gap between rows.
        if( Game.screenHeight > 220 )
        {
            spacingShift = 1;
        }
        else
        {
            spacingShift = 2;
        }
        
        reset();
        ScrollMenu.margin = 4;
        headerBar = new Rect();
        GameScreen.font.setFrames( GameScreen.largeFont );
        // The second value centres one line of the large font vertically: a 208-pixel screen and a
        // 16-pixel font give 96.
        headerBar.set( MenuLayout.titleY, ( Game.screenHeight - GameScreen.font.getHeight() ) >> 1, 0, 0 );
    }
    
    /**
     * Releases the row, item and group arrays while leaving the counts as they were; the other
     * methods need allocate again before they touch the arrays.
     */
    public void destroy()
    {
        if( rowIndices != null )
        {
            rowIndices = null;
        }
        
        if( rowViews != null )
        {
            for( int index = visibleRows - 1; index >= 0; --index )
            {
                rowViews[ index ] = null;
            }
            
            rowViews = null;
        }
        
        if( itemStates != null )
        {
            for( int index = itemCount - 1; index >= 0; --index )
            {
                if( itemStates[ index ] != null )
                {
                    itemStates[ index ] = null;
                }
            }
            
            itemStates = null;
        }
        
        if( groupStates != null )
        {
            for( int index = groupCount - 1; index >= 0; --index )
            {
                if( groupStates[ index ] != null )
                {
                    groupStates[ index ] = null;
                }
            }
            
            groupStates = null;
        }
    }
    
    /**
     * Empties the row window and returns every item and group to its unset state; the null checks
     * let it run before allocate as well.
     */
    public void reset()
    {
        if( rowIndices != null )
        {
            clearRows();
        }
        
        filledRows = 0;
        
        if( itemStates != null )
        {
            for( int index = itemCount - 1; index >= 0; --index )
            {
                itemStates[ index ].reset();
            }
        }
        
        if( groupStates != null )
        {
            for( int index = groupCount - 1; index >= 0; --index )
            {
                groupStates[ index ].reset();
            }
        }
    }
    
    /**
     * Marks every slot empty with -1 and moves its view to (-1, -1); needs rowIndices and rowViews
     * from allocate.
     */
    public void clearRows()
    {
        for( int index = visibleRows - 1; index >= 0; --index )
        {
            rowIndices[ index ] = -1;
            rowViews[ index ].set( -1, -1 );
        }
        
        filledRows = 0;
    }
    
    /**
     * Rebuilds the row window for a group from its scrollOffset. An offset of zero is replaced by
     * selected - 4, clamped at zero, which puts the selection on the fifth row: selected 6 gives
     * offset 2 and rows starting at item 2, while selected 2 gives -2, clamped to 0. scrollable
     * and wrapped are set only when the group has more than five items.
     */
    public void scrollToGroup( int group )
    {
        scrollable = false;
        wrapped = false;
        if( groupStates[ group ].scrollOffset == 0 )
        {
            groupStates[ group ].scrollOffset = groupStates[ group ].selected - 4;
        }
        
        if( groupStates[ group ].scrollOffset < 0 )
        {
            groupStates[ group ].scrollOffset = 0;
        }
        
        if( groupStates[ group ].count > 5 )
        {
            scrollable = true;
            wrapped = true;
        }
        
        // Fills at most visibleRows slots and never more than itemCount; indices past the group's
        // count are not cleared here.
        for( int slot = 0; ( slot < visibleRows ) && ( slot < itemCount ); ++slot )
        {
            rowIndices[ slot ] = slot + groupStates[ group ].scrollOffset;
        }
    }
    
    /**
     * Computes a vertically centred box tall enough for the rows, one extra row height and the
     * gaps between rows, capped so that twice the large-font height stays free on screen.
     */
    public void layoutRows( int rows )
    {
        layoutInfo.reset();
        
        if( rows > visibleRows )
        {
            rows = visibleRows;
        }
        
        // Row height is the large-font height rounded up to even; the cap below uses the height
        // rounded down.
        int rowHeight = Game.largeFontHeight;
        if( rowHeight % 2 != 0 )
        {
            ++rowHeight;
        }
        
        int gap = rowHeight >> spacingShift;
        int h = Game.largeFontHeight;
        if( h % 2 != 0 )
        {
            --h;
        }
        
        int bottomPad = h * 2;
        if( bottomPad % 2 != 0 )
        {
            --bottomPad;
        }
        
        layoutInfo.x = 0;
        layoutInfo.width = Game.screenWidth;
        // Example: font height 15 gives rowHeight 16 and, with shift 2, gap 4; three rows give 16
        // + 48 + 8 = 72.
        layoutInfo.height = rowHeight + rows * rowHeight + ( rows - 1 ) * gap;
        
        if( layoutInfo.height > Game.screenHeight - bottomPad )
        {
            layoutInfo.height = Game.screenHeight - bottomPad;
        }
        
        // Keeps the height even so the centring below divides exactly.
        if( layoutInfo.height % 2 != 0 )
        {
            --layoutInfo.height;
        }
        
        // Subtraction binds tighter than the shift, so this is (screenHeight - height) / 2: 208
        // and 72 give y = 68.
        layoutInfo.y = Game.screenHeight - layoutInfo.height >> 1;
    }
    
    /**
     * Scrolls the group's window, then assigns a screen position to each shown row; in mode 0
     * every row is centred horizontally and the block of rows is centred vertically.
     */
    public void layoutItems( int group, int[] states, int count )
    {
        int slot = -1;
        int lastIndex = -1;
        if( ( group < 0 ) || ( group >= groupCount ) )
        {
            return;
        }
        // Runs before the count check, so the window is rebuilt even when count is rejected.
        scrollToGroup( group );
        
        if( ( count <= 0 ) || ( count > itemCount ) )
        {
            return;
        }
        
        int rowHeight = Game.largeFontHeight;
        if( rowHeight % 2 != 0 )
        {
            ++rowHeight;
        }
        
        int gap = rowHeight >> spacingShift;
        int hiddenCount = 0;
        // Entries of -1 among the first count states are hidden, the same way setGroup skips them,
        // so only the remaining entries need rows.
        if( states != null )
        {
            for( int j = 0; j < count; ++j )
            {
                if( states[ j ] == -1 )
                {
                    ++hiddenCount;
                }
            }
        }
        
        int shown = count - hiddenCount;
        if( shown > visibleRows )
        {
            shown = visibleRows;
        }
        
        switch( layoutMode )
        {
        case 0:
        {
            filledRows = shown;
            short width = Game.screenWidth;
            int centerX = ( Game.screenWidth >> 1 );
            int halfRow = ( rowHeight >> 1 );
            // Each row takes the large-font height plus three quarters of rowHeight; with font 15,
            // rowHeight 16 and four rows that is 4*15 + 4*12 = 108, so top = (208 - 108) / 2 = 50.
            int top = ( ( Game.screenHeight - ( shown * Game.largeFontHeight + ( ( halfRow + ( rowHeight >> 2 ) ) * shown ) ) ) >> 1 );
            // When the rows do not fit, the first row starts one large-font height from the top.
            if( top <= 0 )
            {
                if( top < Game.fontHeight )
                {
                    ;
                }
                
                top = Game.largeFontHeight;
            }
            
            short height = Game.screenHeight;
            byte flagH = Game.largeFontHeight;
            byte fontH = Game.fontHeight;
            // With the example numbers the rows land at 50, 78, 106 and 134; each item slot shares
            // its position with the matching row view, and rowStride keeps the step of 28 for
            // drawShade.
            for( int row = 0; row < shown; ++row )
            {
                itemStates[ row ].x = centerX;
                itemStates[ row ].y = top;
                rowViews[ row ].x = itemStates[ row ].x;
                rowViews[ row ].y = itemStates[ row ].y;
                int pad = halfRow + ( rowHeight >> 2 );
                top += rowHeight + pad;
                rowStride = rowHeight + pad;
            }
            
            return;
        }
            
        // Other layout modes position nothing and leave filledRows unchanged.
        default:
            return;
        }
    }
    
    /**
     * Loads one group into the shared item pool: every item is cleared, then each entry of states
     * that is not -1 becomes the next item, taking its value from values at the same original
     * index. For states {5, -1, 7} and values {10, 20, 30} the items become (5, 10) and (7, 30)
     * and the count is 2. With null states every item gets stringId -2 and the count is 0.
     */
    public void setGroup( int group, int[] states, int[] values, int titleId, int hintId, int count, int fallback, int action, int leftSoftKey, int rightSoftKey )
    {
        if( ( group < 0 ) || ( group >= groupCount ) )
        {
            return;
        }
        
        clearRows();
        for( int index = 0; index < itemCount; ++index )
        {
            itemStates[ index ].reset();
        }
        
        byte[] scratch = ( byte[] )null;
        groupStates[ group ].titleId = titleId;
        groupStates[ group ].hintId = hintId;
        groupStates[ group ].leftSoftKey = leftSoftKey;
        groupStates[ group ].rightSoftKey = rightSoftKey;
        // The kept selection is checked against the raw count, hidden entries included, and falls
        // back to the first item when it is out of range.
        if( ( groupStates[ group ].selected < 0 ) || ( groupStates[ group ].selected >= count ) )
        {
            groupStates[ group ].selected = 0;
        }
        
        if( scratch != null )
        {
            scratch = ( byte[] )null;
        }
        
        int hidden = 0;
        if( states != null )
        {
            int slot = 0;
            for( int j = 0; j < count; ++j )
            {
                if( states[ j ] != -1 )
                {
                    itemStates[ slot ].stringId = states[ j ];
                    if( ( values != null ) && ( j < values.length ) )
                    {
                        itemStates[ slot ].value = values[ j ];
                    }

                    scratch = ( byte[] )null;
                    ++slot;
                    // Once the pool is full, any further entries overwrite the last item.
                    if( slot >= itemStates.length )
                    {
                        slot = itemStates.length - 1;
                    }
                }
                else
                {
                    ++hidden;
                }
            }
        }
        else
        {
            // -2 marks items that have no string to show
            for( int slot = itemCount - 1; slot >= 0; --slot )
            {
                itemStates[ slot ].stringId = -2;
            }
        }
        
        if( states != null )
        {
            // Stored as a byte, like the fallback below, so both must fit in -128..127.
            groupStates[ group ].count = ( byte )( count - hidden );
        }
        else
        {
            groupStates[ group ].count = 0;
        }
        
        groupStates[ group ].fallbackValue = ( byte )fallback;
        groupStates[ group ].action = action;
    }
    
    /**
     * Moves the selection down one item; when it passes the last visible row, the window slides so
     * the selection becomes the bottom row. With five filled rows showing 0..4, moving from 4 to 5
     * gives offset 1 and rows 1..5, and slots past the count get -1.
     */
    public void moveDown( int group )
    {
        if( layoutMode != 0 )
        {
            return;
        }
        
        if( groupStates[ group ].selected < groupStates[ group ].count - 1 )
        {
            ++groupStates[ group ].selected;
            if( groupStates[ group ].selected > this.rowIndices[ filledRows - 1 ] )
            {
                int offset = groupStates[ group ].selected - ( filledRows - 1 );
                groupStates[ group ].scrollOffset = offset;
                for( int slot = 0; slot < visibleRows; ++slot )
                {
                    if( offset + slot < groupStates[ group ].count )
                    {
                        rowIndices[ slot ] = offset + slot;
                    }
                    else
                    {
                        rowIndices[ slot ] = -1;
                    }
                }
            }
        }
        else if( wrapAround )
        {
            // At the last item with wrapAround set, both the selection and the window go back to
            // the top.
            groupStates[ group ].selected = 0;
            groupStates[ group ].scrollOffset = 0;
            for( int slot = 0; ( slot < visibleRows ) && ( slot < itemCount ); ++slot )
            {
                rowIndices[ slot ] = slot;
            }
        }
    }
    
    /**
     * Moves the selection up one item; when it goes above the top visible row, the window restarts
     * at the selection so it becomes the top row.
     */
    public void moveUp( int group )
    {
        if( layoutMode != 0 )
        {
            return;
        }
        
        if( groupStates[ group ].selected > 0 )
        {
            --groupStates[ group ].selected;
            if( groupStates[ group ].selected < this.rowIndices[ 0 ] )
            {
                byte offset = groupStates[ group ].selected;
                groupStates[ group ].scrollOffset = offset;
                for( int slot = 0; slot < visibleRows; ++slot )
                {
                    if( offset + slot < groupStates[ group ].count )
                    {
                        rowIndices[ slot ] = offset + slot;
                    }
                    else
                    {
                        rowIndices[ slot ] = -1;
                    }
                }
            }
        }
        else if( ( groupStates[ group ].count > 1 ) && wrapAround )
        {
            // Wrapping from the first item selects the last one; a list with a single item never
            // wraps.
            groupStates[ group ].selected = ( byte )( groupStates[ group ].count - 1 );
            // If the last item lies beyond the first filledRows rows, the window is filled
            // bottom-up so it ends at that item: a count of 7 with five rows gives slots holding
            // 2..6 and offset 2.
            if( groupStates[ group ].selected > filledRows - 1 )
            {
                int row = groupStates[ group ].selected;
                groupStates[ group ].scrollOffset = groupStates[ group ].selected - 4;
                if( groupStates[ group ].scrollOffset < 0 )
                {
                    groupStates[ group ].scrollOffset = 0;
                }
                
                for( int slot = visibleRows - 1; slot >= 0; --slot )
                {
                    rowIndices[ slot ] = row--;
                }
            }
        }
    }
    
    /**
     * True when the selected item has a value or the group has a fallback, which is exactly when
     * getValue returns something other than -1.
     */
    public boolean hasValue( int group )
    {
        if( ( itemStates[ groupStates[ group ].selected ].value == -1 ) && ( groupStates[ group ].fallbackValue == -1 ) )
        {
            return false;
        }
        
        return true;
    }
    
    public boolean hasAction( int group )
    {
        if( groupStates[ group ].action == -1 )
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * The selected item's own value takes priority; the group's fallback is used only when the
     * item has none, so item value -1 with fallback 3 gives 3.
     */
    public int getValue( int group )
    {
        if( itemStates[ groupStates[ group ].selected ].value != -1 )
        {
            return itemStates[ groupStates[ group ].selected ].value;
        }
        else if( groupStates[ group ].fallbackValue != -1 )
        {
            return groupStates[ group ].fallbackValue;
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * Returns the group's action, or -1 when setGroup was given none.
     */
    public int getAction( int group )
    {
        if( groupStates[ group ].action != -1 )
        {
            return groupStates[ group ].action;
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * Loads the cursor image and the shared large-font frames only when they are not already
     * loaded, so repeated calls cost nothing.
     */
    public void loadSelector()
    {
        if( cursorImage == null )
        {
            cursorImage = FrameLoader.getImage( 60416 );
        }
        
        if( GameScreen.largeFont == null )
        {
            GameScreen.largeFont = FrameLoader.loadFrames( 21504 );
        }
    }
    
    /**
     * Drops only the cursor; the large-font frames stay loaded.
     */
    public void unloadSelector()
    {
        if( cursorImage != null )
        {
            cursorImage = null;
        }
    }
    
    public void loadArrows()
    {
        if( GameScreen.largeFont == null )
        {
            GameScreen.largeFont = FrameLoader.loadFrames( 21504 );
        }
        
        if( leftArrowImage == null )
        {
            leftArrowImage = FrameLoader.getImage( 20480 );
        }
        
        if( rightArrowImage == null )
        {
            rightArrowImage = FrameLoader.getImage( 16384 );
        }
    }
    
    /**
     * Also drops the shared large-font frames, so loadArrows or loadSelector must run again before
     * any drawing in the large font.
     */
    public void unloadArrows()
    {
        if( leftArrowImage != null )
        {
            leftArrowImage = null;
        }
        
        if( rightArrowImage != null )
        {
            rightArrowImage = null;
        }
        
        GameScreen.largeFont = null;
    }
    
    /**
     * Draws a backdrop over the middle half of the screen width, starting one font height above
     * the first row and three times (font height + row stride) tall, then outlines it. On a
     * 176-pixel-wide screen it spans x 44 to 132.
     */
    public void drawShade( Graphics graphics )
    {
        int halfWidth = Game.screenWidth >> 2;
        int width = Game.screenWidth >> 1;
        int y = rowViews[ 0 ].y - GameScreen.font.getHeight();
        int height = ( GameScreen.font.getHeight() + rowStride ) * 3;
        // The buffer is filled only once; later calls reuse it as it is.
        if( shadowPixels == null )
        {
            // translucent black backdrop behind the rows
            shadowPixels = new int[ width * height ];
            for( int i = 0; i < shadowPixels.length; ++i )
            {
                shadowPixels[ i ] = 1996488704;
                shadowPixels[ i ] += 0;
            }
        }
        
        BaseCanvas.drawRgb( graphics, shadowPixels, 0, width, halfWidth, y, width, height, true );
        graphics.setColor( 12772973 );
        graphics.drawRect( halfWidth, y, width, height );
    }
    
    /**
     * Paints one group screen: group 2 shows its title above the scrolling text, group 3 shows
     * wrapped text in a banner, and any other group shows the item list over drawShade with the
     * cursor image on both sides of the selected label. Soft keys are drawn last, except for group
     * -1, which returns right after layoutInfo.y is set.
     */
    public void drawSelection( Graphics graphics, int group )
    {
        // The text body starts below a 15-pixel margin, one font height and four border-image
        // heights.
        layoutInfo.y = 15 + GameScreen.font.getHeight() + ( Game.borderImage.getHeight() << 2 );
        if( group == -1 )
        {
            return;
        }
        
        graphics.setClip( 0, 0, Game.screenWidth,  Game.screenHeight );
        if( group == 2 )
        {
            graphics.setColor( 0 );
            graphics.fillRect( 0, 0,  Game.screenWidth,  Game.screenHeight );
            if( groupStates[ group ].titleId != -1 )
            {
                GameScreen.font.setFrames( GameScreen.largeFont );
                GameScreen.font.drawString( graphics, GameScreen.strings.getString( groupStates[ group ].titleId ), ( Game.screenWidth >> 1 ), 8, 17 );
            }
            
            resources.scrollText.paintAt( graphics, layoutInfo.y, true );
            graphics.setClip( 0, 0,  Game.screenWidth,  Game.screenHeight );
        }
        else if( group == 3 )
        {
            graphics.setColor( 0 );
            graphics.fillRect( 0, 0,  Game.screenWidth,  Game.screenHeight );
            GameScreen.font.setFrames( GameScreen.smallFont );
            canvas.drawBorder( graphics, 0, ScrollMenu.bannerY - ScrollMenu.margin,  Game.screenWidth,  ScrollMenu.bannerHeight, 0 );
            // The shift binds after the subtraction, so the text starts a quarter of the banner's
            // unused height below bannerY.
            GameScreen.wrappedText.draw( graphics, ScrollMenu.margin, ScrollMenu.bannerY + ( ScrollMenu.bannerHeight - GameScreen.font.stringHeight( "A" ) * GameScreen.wrappedText.getLineCount() >> 2 ), 17 );
        }
        else
        {
            GameScreen.font.setFrames( GameScreen.smallFont );
            drawShade( graphics );
            lastSelected = groupStates[ group ].selected;
            int filled = filledRows;
            // A first item with stringId -2 and no text means setGroup had no states, so no rows
            // are drawn.
            if( itemStates[ 0 ].stringId == -2 && itemStates[ 0 ].text == null )
            {
                filled = 0;
            }
            
            int firstSlot = 0;
            // Stops at the first empty slot or the first item with stringId -1, so rows after such
            // a gap are never reached.
            for( int slot = 0; slot < filled && rowIndices[ slot ] != -1 && itemStates[ rowIndices[ slot ] ].stringId != -1; ++slot )
            {
                final int itemIndex = rowIndices[ slot ];
                int anchor = 17;
                int flag = 0;
                GameScreen.font.setFrames( GameScreen.smallFont );
                // Only items with a real string id get a label; -1 and -2 are skipped.
                if( flag == 0 && ( itemStates[ itemIndex ].stringId != -2 || itemStates[ itemIndex ].text == null ) && itemStates[ itemIndex ].stringId != -1 && itemStates[ itemIndex ].stringId != -2 )
                {
                    final String label = GameScreen.strings.getString( itemStates[ itemIndex ].stringId );
                    final int labelWidth = GameScreen.font.stringWidth( label.toUpperCase() );
                    if( groupStates[ group ].selected == itemIndex )
                    {
                        // Anchor 17 is TOP | HCENTER, so each cursor is centred one cursor width
                        // beyond a label edge and lined up vertically with one line of text.
                        graphics.drawImage( cursorImage, ( Game.screenWidth - labelWidth >> 1 ) - cursorImage.getWidth(), rowViews[ slot ].y - ( cursorImage.getHeight() - GameScreen.font.stringHeight( "A" ) >> 1 ), 17 );
                        graphics.drawImage( cursorImage, ( Game.screenWidth + labelWidth >> 1 ) + cursorImage.getWidth(), rowViews[ slot ].y - ( cursorImage.getHeight() - GameScreen.font.stringHeight( "A" ) >> 1 ), 17 );
                    }
                    
                    GameScreen.font.drawString( graphics, label, ( Game.screenWidth >> 1 ), rowViews[ slot ].y, anchor );
                }
            }
        }
        
        if( group == 2 )
        {
            canvas.drawSoftKeys( groupStates[ group ].leftSoftKey, groupStates[ group ].rightSoftKey, graphics, true );
        }
        else
        {
            canvas.drawSoftKeys( groupStates[ group ].leftSoftKey, groupStates[ group ].rightSoftKey, graphics, true );
        }

        graphics.setClip( 0, 0,  Game.screenWidth,  Game.screenHeight );
    }
    
    public void drawOverlay( Graphics graphics )
    {
    }
    
    /**
     * Draws only the selected item's label, upper-cased in the large font and centred on the
     * screen; the loop walks the same rows as drawSelection only to find it. Game.menuSelection is
     * updated with the selection on every call.
     */
    public void drawItemLabels( Graphics graphics, int group )
    {
        Game.menuSelection = groupStates[ group ].selected;
        int filled = filledRows;
        if( itemStates[ 0 ].stringId == -2 && itemStates[ 0 ].text == null )
        {
            filled = 0;
        }
        
        for( int i = 0; i < filled && rowIndices[ i ] != -1 && itemStates[ rowIndices[ i ] ].stringId != -1; ++i )
        {
            final int itemIndex = rowIndices[ i ];
            final int anchor = 20;
            GameScreen.font.setFrames( GameScreen.largeFont );
            if( itemStates[ itemIndex ].stringId != -1 && itemStates[ itemIndex ].stringId != -2 && groupStates[ group ].selected == itemIndex )
            {
                GameScreen.strings.getString( itemStates[ itemIndex ].stringId );
                final String label = GameScreen.strings.getString( itemStates[ itemIndex ].stringId );
                final int labelWidth = GameScreen.font.stringWidth( label.toUpperCase() );
                // Anchor 20 is TOP | LEFT, so x is the left edge: a 60-pixel label on a 176-pixel
                // screen starts at 58.
                final int textX = ( Game.screenWidth >> 1 ) - ( labelWidth >> 1 );
                final int textY = ( Game.screenHeight >> 1 ) - ( GameScreen.font.stringHeight( "R" ) >> 1 );
                // While an overlay is active, the label is left out.
                if( overlayA == 0 && overlayB == 0 )
                {
                    GameScreen.font.drawString( graphics, label.toUpperCase(), textX, textY, anchor );
                }
            }
        }
    }
    
    /**
     * Draws the left arrow with its right edge at Game.centerX, and the right arrow further left
     * by half its width plus MenuLayout.sheetGap, both vertically centred on Game.centerY; a
     * second copy of each goes to Game.levelMap.drawClipped at the matching offset on the other
     * side.
     */
    public void drawArrows( Graphics graphics, int group )
    {
        graphics.drawImage( leftArrowImage, Game.centerX - leftArrowImage.getWidth(), Game.centerY - ( leftArrowImage.getHeight() >> 1 ), 20 );
        Game.levelMap.drawClipped( graphics, leftArrowImage, Game.centerX, Game.centerY - ( leftArrowImage.getHeight() >> 1 ), 0, 0, leftArrowImage.getWidth(), leftArrowImage.getHeight(), 2 );
        graphics.drawImage( rightArrowImage, Game.centerX - leftArrowImage.getWidth() - ( rightArrowImage.getWidth() >> 1 ) - MenuLayout.sheetGap, Game.centerY - ( rightArrowImage.getHeight() >> 1 ), 20 );
        Game.levelMap.drawClipped( graphics, rightArrowImage, Game.centerX + leftArrowImage.getWidth() - ( rightArrowImage.getWidth() >> 1 ) + MenuLayout.sheetGap, Game.centerY - ( rightArrowImage.getHeight() >> 1 ), 0, 0, leftArrowImage.getWidth(), leftArrowImage.getHeight(), 2 );
    }
    
    /**
     * Paints the title of any group that has one, then the body: scrolling text for groups 2 and
     * 3, a bordered banner of wrapped text for 4, 9 and 10, and otherwise a black screen with
     * arrows, the optional overlay and the selected label. Soft keys are drawn last.
     */
    public void paintGroup( Graphics graphics, int group )
    {
        layoutInfo.y = 15 + GameScreen.font.getHeight() + ( Game.borderImage.getHeight() << 2 );
        if( groupStates[ group ].titleId != -1 )
        {
            graphics.setClip( 0, 0,  Game.screenWidth,  Game.screenHeight );
            GameScreen.font.setFrames( GameScreen.largeFont );
            GameScreen.font.drawString( graphics, GameScreen.strings.getString( groupStates[ group ].titleId ), ( Game.screenWidth >> 1 ), 15, 17 );
        }
        
        if( group == -1 )
        {
            return;
        }
        
        if( group == 2 || group == 3 )
        {
            resources.scrollText.paintAt( graphics, layoutInfo.y, true );
            graphics.setClip( 0, 0,  Game.screenWidth,  Game.screenHeight );
        }
        else if( group == 4 || group == 9 || group == 10 )
        {
            GameScreen.font.setFrames( GameScreen.smallFont );
            canvas.drawBorder( graphics, 0, ScrollMenu.bannerY - ScrollMenu.margin,  Game.screenWidth,  ScrollMenu.bannerHeight, 0 );
            GameScreen.wrappedText.draw( graphics, ScrollMenu.margin, ScrollMenu.bannerY + ( ScrollMenu.bannerHeight - GameScreen.font.stringHeight( "A" ) * GameScreen.wrappedText.getLineCount() >> 2 ), 17 );
        }
        else
        {
            graphics.setColor( 0 );
            graphics.fillRect( 0, 0,  Game.screenWidth,  Game.screenHeight );
            graphics.setClip( 0, 0,  Game.screenWidth,  Game.screenHeight );
            drawArrows( graphics, group );
            if( overlayA != 0 || overlayB != 0 )
            {
                drawOverlay( graphics );
            }
            
            drawItemLabels( graphics, group );
        }
        
        canvas.drawSoftKeys( groupStates[ group ].leftSoftKey, groupStates[ group ].rightSoftKey, graphics, true );
    }
    
    /**
     * Values above 8 are ignored because allocate sizes the row arrays for eight slots; allocate
     * also resets the count to 8, so call this after allocate.
     */
    public void setVisibleRows( final int visibleRows )
    {
        if( visibleRows <= 8 )
        {
            this.visibleRows = visibleRows;
        }
    }
    
    /**
     * Accepts only 0 or 1; any other value leaves the mode unchanged.
     */
    public void setLayoutMode( final int layoutMode )
    {
        if( layoutMode >= 2 || layoutMode < 0 )
        {
            return;
        }
        
        this.layoutMode = layoutMode;
    }
    
    /**
     * Builds fresh arrays for itemTotal items, groupTotal groups and eight row slots, replacing
     * any earlier ones, and resets everything so every slot reads -1. A zero total leaves the
     * previous arrays untouched. Must run before setGroup, layoutRows, layoutItems or any drawing.
     */
    public void allocate( final int itemTotal, final int groupTotal )
    {
        if( itemTotal == 0 || groupTotal == 0 )
        {
            return;
        }
        
        this.destroy();
        this.layoutInfo = new Rect();
        this.visibleRows = 8;
        this.rowIndices = new int[ this.visibleRows ];
        this.rowViews = new Position[ this.visibleRows ];
        for( int index = this.visibleRows - 1; index >= 0; --index )
        {
            this.rowViews[ index ] = new Position();
        }
        
        this.itemCount = itemTotal;
        this.itemStates = new ItemState[ itemTotal ];
        for( int index = itemTotal - 1; index >= 0; --index )
        {
            this.itemStates[ index ] = new ItemState();
        }
        
        this.groupCount = groupTotal;
        this.groupStates = new GroupState[ this.groupCount ];
        for( int index = this.groupCount - 1; index >= 0; --index )
        {
            this.groupStates[ index ] = new GroupState();
        }
        
        this.reset();
    }
}
