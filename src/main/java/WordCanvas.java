/*
 * Runs a small posting client on a MIDP canvas: it builds a login form, a list of posts, a
 * new-post form and an error page as Panel trees, paints the current one at a scroll offset, and
 * turns key and pointer events into choosing and activating link groups. Requests go through an
 * ActionThread, and handleResponse parses the XML answer to pick the next screen. Almost all state
 * is static (page, selectedIndex, scrollOffset, screenMode, pageNumber, currentWord, posts), so
 * EditorBox and SavedState can reach it, and SavedState copies it onto WebApiClient.history for
 * Back. initLayout must run once before any paint or input, because it builds the styles and the
 * first page.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class WordCanvas
extends Canvas
{
 /**
  * Three paint and input modes: BUSY draws the loading box, HIDDEN draws nothing and ignores keys,
  * and PLAY draws and drives the current page.
  */
 public static final byte STATE_BUSY=-5;
 public static final byte STATE_HIDDEN=-3;
 public static final byte STATE_PLAY=0;

 /**
  * Each pair is {largest screen width, icon scale per thousand}, and the first pair whose width is
  * at least the screen's wins. A 176-pixel screen matches {200,30}, index 1, so "/ikonok1.png" is
  * loaded and the rects are scaled by 30/1000. A screen wider than 1200 matches none, so nothing
  * is scaled and iconImage stays null.
  */
 public static int[][] widthScales={new int[]{128,20},new int[]{200,30},new int[]{1200,40}};
 /**
  * Icon rects as {x,y,w,h} in thousandths of the scale unit; after initLayout they are pixel
  * rects. buildHeader takes its bar heights from entries 7 and 0.
  */
 public static int[][] iconRects={new int[]{0,0,1000,1000},new int[]{1000,0,1000,1000},new int[]{2000,0,1000,1000},new int[]{3000,0,1000,1000},new int[]{0,1000,750,500},new int[]{750,1000,750,500},new int[]{1500,1000,750,500},new int[]{2250,1000,3500,1000},new int[]{650,1500,300,500},new int[]{1500,1500,750,500}};
 public static Image iconImage;

 public static boolean inputActive=false;
 /**
  * Indexed by input slot: 0 login name, 1 password, 2 message. EditorBox writes these, and doLogin
  * and doAddPost read them.
  */
 public static String[] inputValues={"","",""};
 public static String[] inputLabels={"loginname","password","Message"};
 // maximum size and constraints of each input box
 public static int[][] inputTypes={new int[]{20,TextField.ANY},new int[]{20,TextField.PASSWORD},new int[]{1000,TextField.ANY}};

 public static int contentWidth;
 public static int screenWidth;
 public static int screenHeight;
 public static int textWidth;
 public static int padding;
 public static int margin;
 public static int innerWidth;
 /**
  * Index into page.listeners, or -1 when nothing is selected; activateSelected and
  * scrollToSelected then do nothing.
  */
 public static int selectedIndex=-1;
 /**
  * Screen codes used by setScreen: 1 login, 2 post list, 3 new post, 4 error.
  */
 public static int screenMode=1;
 /**
  * Zero or negative: the visible band of the page runs from -scrollOffset to
  * -scrollOffset+screenHeight.
  */
 public static int scrollOffset=0;
 /**
  * One third of the screen height, set by updateScreenSize (320 gives 106); each scroll step and
  * each drag step moves by this much.
  */
 public static int scrollStep;
 public static int scrollY=0;
 public static int pointerOffsetX=0;
 public static int spaceWidth;
 public static int scrollbarWidth;
 public static Panel page;
 public static WebApiClient worker;
 public static TextFont[] styles; 
 /**
  * paint draws nothing while this is false; restoreState sets it true.
  */
 public static boolean ready=true; 
 /**
  * When false, the next pushHistory saves nothing and sets it back to true. After a post is added,
  * this keeps the list restored by popHistory from being pushed again when the refreshed list
  * replaces it.
  */
 public static boolean historyEnabled=true; 
 /**
  * Words from the last "user_words" answer, offered as checkboxes on the new-post page;
  * requestPosts fetches them while this is empty.
  */
 public static Vector words=new Vector();
 public static String wordParams="";
 /**
  * One of the STATE_ values; startRequest sets BUSY and restoreState puts back returnState.
  */
 public static int state=STATE_HIDDEN;
 public static RepaintThread repaintThread;
 public static boolean atRoot=true;
 /**
  * True when the shown list has exactly 10 posts, which adds a ">>" next-page link.
  */
 public static boolean hasNextPage;
 /**
  * Key code that pointerReleased passes to keyPressed when a tap comes outside PLAY.
  */
 public int selectKey=22;
 public static String userId;
 public static String sessionId;
 /**
  * The state before a request started, put back by restoreState.
  */
 public int returnState;
 /**
  * Not null while a request is open; startRequest uses this to tell a new request from the
  * collection of a finished one.
  */
 public ActionThread requestThread=null;
 /**
  * The answer text that handleResponse parses as XML; null means no answer came.
  */
 public String url;
 /**
  * The press point, later moved by whole drag steps; dragging turns true once the pointer moves
  * past a tenth of the screen.
  */
 public DragAnchor dragAnchor=new DragAnchor();
 public boolean dragging=false;

 public static int pageNumber=1;
 /**
  * setPage keeps the page being left here, and SavedState.restore puts it back into pageNumber.
  */
 public static int previousPageNumber=1;
 /**
  * Null for the general list; otherwise posts are fetched and new posts are tagged with this word.
  */
 public static String currentWord;
 /**
  * Shown in a red box on the login page; set when a login fails.
  */
 public static String errorMessage;
 /**
  * The "post" nodes of the last list answer, read by buildPostsPage.
  */
 public static Vector posts;

 /**
  * Any Exception or Error from the full-screen switch is ignored so construction goes on. Layout
  * and the first page wait for initLayout.
  */
 public WordCanvas()
 {
  try
  {
   setFullScreen(true);
  }
 catch (Exception e){}
 catch (Error e){}
  repaintThread=new RepaintThread(this);
  repaintThread.start();
  worker=new WebApiClient(this);
 }

//setup and init

 public final void initLayout()
 {
  screenWidth=getWidth();
  spaceWidth=3;
  TextFont tnp=new TextFont(2,1,false,false,false,0x0,0xffffff);
  TextFont tbp=new TextFont(2,1,true,false,false,0x0,0xffffff);
  TextFont tno=new TextFont(2,1,false,false,false,0xff5050,0xffa0a0);
  TextFont tnb=new TextFont(2,1,false,false,false,0x4080ff,0xa0b0ff);
  TextFont tbb=new TextFont(2,1,true,false,false,0x4080ff,0xa0b0ff);
  TextFont tnw=new TextFont(2,1,false,false,false,0xffffff,0xb0b0b0);
  TextFont tbw=new TextFont(2,1,true,false,false,0xffffff,0xb0b0b0);
  TextFont tve=new TextFont(2,2,false,false,false,0x0,0x909090);
  TextFont tbe=new TextFont(2,2,true,false,false,0x0,0x909090);
  styles=new TextFont[]{tnp,tbp,tno,tnb,tbb,tnw,tbw,tve,tbe};
  // All layout sizes come from the width. For a 240-pixel screen: scrollbarWidth 12, contentWidth
  // 226, margin 4, padding 4, innerWidth 232, textWidth 224 and corner radius 16.
  scrollbarWidth=screenWidth*5/100;
  contentWidth=screenWidth-scrollbarWidth-2;
  margin=screenWidth*2/100;
  padding=screenWidth*2/100;
  innerWidth=screenWidth-margin*2;
  textWidth=innerWidth-padding*2;
  RoundedBox.cornerRadius=screenWidth/15;
  for(int i=0;i<widthScales.length;i++)
  {
   if(screenWidth<=widthScales[i][0])
   {
    // Scales iconRects in place, so initLayout must run only once; a second run would scale the
    // values again. Integer division truncates: 750*20/1000 gives 15.
    for(int j=0;j<iconRects.length;j++)
    {
     for(int k=0;k<4;k++)
     {
      iconRects[j][k]=iconRects[j][k]*widthScales[i][1]/1000;
     }
    }
    try
    {
     // If loading fails, the error is printed and iconImage stays null.
     iconImage=Image.createImage("/ikonok"+i+".png");
    }
   catch(Exception e)
   {
    System.out.println(""+e);
   }
   // Only the first matching scale is applied.
   break;
   }
  }
  // The screen height must be known before the first page is built, since the login form spaces
  // itself by screenHeight. PLAY is set only after page exists, because paint in PLAY draws page.
  updateScreenSize();
  setScreen(1,null);
  state=STATE_PLAY;
  selectedIndex=0;
 }

//engine

 public final void updateScreenSize()
 {
  screenHeight=getHeight();
  // With a 320-pixel screen, each step is 106 pixels.
  scrollStep=screenHeight/3;
 }

 public final void paint(Graphics g)
 {
  if(!ready)
  {
   return;
  }
  // BUSY draws the loading box over the last frame without clearing it. Any other state, BUSY
  // included, is ignored by keyPressed.
  switch(state)
  {
   case STATE_BUSY:
    drawLoading(g);
   return;
   case STATE_HIDDEN:
    return;
   case STATE_PLAY:
    page.paint(0,scrollOffset+scrollY,g);
   break;
  }
 }

/**
 * The box is 80% of the width and is centred at 65% of the height. On 240x320 with a 16-pixel
 * font, the box is 192x40 at (24,188), and the bar is 153x6 at (43,214).
 */
private static void drawLoading(Graphics g)
{
Font font=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);
g.setClip(0,0,screenWidth,screenHeight);
int boxWidth=8*screenWidth/10;
int boxHeight=2*font.getHeight()+4*2;
int boxX=(screenWidth-boxWidth)/2;
int boxY=65*screenHeight/100-boxHeight/2;
int barWidth=8*boxWidth/10;
int barHeight=15*boxHeight/100;
int barX=boxX+(boxWidth-barWidth)/2;
int barY=boxY+font.getHeight()+5+font.getHeight()/2-barHeight/2;
// The bar fills over 13 frames, from 1 pixel up to barWidth-2; the width is clamped where it
// is drawn.
int fillEnd=barX+1+(barWidth-2)*(RepaintThread.counter%13)/12;
g.setColor(0xffffff);
g.fillRect(boxX+2,boxY+2,boxWidth-3,boxHeight-3);
g.setColor(0x90);
g.drawRect(boxX,boxY,boxWidth,boxHeight);
g.drawRect(boxX+1,boxY+1,boxWidth-2,boxHeight-2);
g.fillRect(barX,barY,barWidth,barHeight);
g.setColor(0xffffff);
// With barWidth 153, frame 12 gives 1+151=152, which is cut to 151.
g.fillRect(barX+1,barY+1,(fillEnd-barX>barWidth-2)?barWidth-2:(fillEnd-barX),barHeight-2);
g.setColor(0);
g.setFont(font);
g.drawString("Kérem várjon ...",boxX+(boxWidth-font.stringWidth("Kérem várjon ..."))/2,boxY+4,0);
}


 /**
  * Scrolling up only happens while the page is moved (scrollOffset<0). Scrolling down only happens
  * while more than half a screen of page lies below the top of the view. After a scroll,
  * adjustScroll picks a fitting selection; key 1 stops at the last listener.
  */
 private final void navigate(final int key)
 {
  switch(key)
  {
   case 0: // scroll up
    if(scrollOffset<0)
    {
     scrollBy(scrollStep);
     adjustScroll(true);
     return;
    }
   break;
   case 1: // select next link
    if(selectedIndex!=page.listeners.size()-1)
    {
     selectedIndex+=1;
    }
    scrollToSelected();
   break;
   case 2: // scroll down
    if(page.height+scrollOffset>screenHeight/2)
    {
     scrollBy(-1*scrollStep);
     adjustScroll(false);
     return;
    }
   break;
   case 3: // select previous link
    if(selectedIndex>0)
    {
     selectedIndex-=1;
    }
    scrollToSelected();
   return;
   default:
   break;
  }
 }

 /**
  * A positive amount moves the view toward the top of the page, and scrollY changes by the
  * opposite amount.
  */
 private static void scrollBy(final int amount)
 {
  scrollOffset+=amount;
  scrollY+=-1*amount;
 }

 private void scrollToSelected()
 {
  // Steps toward the selected group until every rect of it lies in the visible band, from
  // -scrollOffset to -scrollOffset+screenHeight: up while its top is above the band, else down while
  // its top stays in view, so a group taller than the screen ends with its top in view.
  while(selectedIndex!=-1&&isSelectedVisible()==false)
  {
   int top=((Rect)((RectGroup)page.listeners.elementAt(selectedIndex)).rects.elementAt(0)).y;
   if(top>=-1*scrollOffset&&top<-1*scrollOffset+scrollStep)
   {
    return;
   }
   // With scrollOffset -200, scrollStep 106 and a group top at 150, the top is above the band
   // (150<200), so the offset becomes -94 and the band starts at 94.
   scrollBy((top<-1*scrollOffset?1:-1)*scrollStep);
  }
 }

 /**
  * A group counts as visible only when every rect lies wholly inside the band; a group with no
  * rects counts as visible.
  */
 private static boolean isSelectedVisible()
 {
  Vector rects=((RectGroup)page.listeners.elementAt(selectedIndex)).rects;
  for(int i=0;i<rects.size();i++)
  {
   Rect rect;
   if((rect=(Rect)rects.elementAt(i)).y<-1*scrollOffset||rect.y+rect.height>-1*scrollOffset+screenHeight)
   {
    return false;
   }
  }
  return true;
 }

 public final void keyPressed(final int key)
 {
  switch(state)
  {
   case STATE_HIDDEN:
   return;

   case STATE_PLAY:
    int action=0;
// mozgas
    try
    {
     // If the lookup throws, action stays 0, which matches no game action, so the key does
     // nothing.
     action=getGameAction(key);
    }
   catch (Exception e){}
    switch(action)
    {
     // Up and down scroll the page; left and right move the selection; fire activates it.
     case Canvas.UP:
      navigate(0);
     break;
     case Canvas.DOWN:
      navigate(2);
     break;
     case Canvas.LEFT:
      navigate(3);
     break;
     case Canvas.RIGHT:
      navigate(1);
     break;
     case Canvas.FIRE:
      activateSelected();
     break;
    }
   break;
  }
 }

/**
 * The old page number is kept for SavedState, so Back can return to it.
 */
private static void setPage(int pageNum)
{
previousPageNumber=pageNumber;
pageNumber=pageNum;
}

 /**
  * Dispatches on the group key; the type of value follows the key. 1 is a word String, 2 a
  * command-number String, 3 an Integer input slot, 4 a form-number String, 5 a String array
  * {action, argument}, and 6 a FlaggedValue checkbox. Key 0 does nothing.
  */
 public final void activateSelected()
 {
  if(selectedIndex==-1)
  {
   return;
  }
  RectGroup item=(RectGroup)page.listeners.elementAt(selectedIndex);
  switch(item.key)
  {
   case 0:
   return;
   case 1: // word link: posts for that word
    atRoot=false;
    currentWord=(String)item.value;
    setPage(1);
    requestPostsForWord();
    break;    
   case 2: // system command
    // Only command "4" (exit) acts; other numbers are ignored.
    switch(Integer.parseInt((String)item.value))
    {
     case 4:
      exitApp();
     break;
    }
   break;
   case 3: // text input
    // EditorBox shows itself from its constructor, so the object need not be kept.
    new EditorBox(((Integer)item.value).intValue());
   break;
   case 4: // form submit
    switch(Integer.parseInt((String)item.value))
    {
     case 0:
      doLogin();
     break;
     case 1:
      // Read here while the new-post page and its checkbox groups are still the current page.
      wordParams=buildWordParams();
      doAddPost();
     break;
    }
   break; 
   case 5: // navigation
    // param[0] is the action: 0 opens an empty new-post form, 3 goes home to page 1 and drops the
    // history, 4 goes back, 5 jumps to page param[1], 6 goes to the next page, and 7 asks the
    // platform to open the registration page, then exits. Action 2 does nothing.
    String[] param=(String[])item.value;
    switch(Integer.parseInt(param[0]))
    {
     case 0:
      inputValues[2]="";
      setScreen(3,null);
     break;
     case 2:
      
     break;
     case 3:
      setPage(1);
      atRoot=true;
      requestPosts();
      WebApiClient.history=new Vector();
     break;
     case 4:
      popHistory();
     break;
     case 5:
      setPage(Integer.parseInt(param[1]));
      if(currentWord==null)
      {
       requestPosts();
      }
      else
      {
       requestPostsForWord();
      }
     break;
     case 6:
      setPage(pageNumber+1);
      if(currentWord==null)
      {
       requestPosts();
      }
      else
      {
       requestPostsForWord();
      }
     break;
     case 7:
      // If platformRequest throws, the exception is swallowed and exitApp is skipped, so the app
      // keeps running.
      try
      {
       Alapprogram.app.platformRequest("http://service.example/register");
       exitApp();
      }
     catch(Exception e)
     {
     }
    }
   break;
  case 6: // word checkbox
    FlaggedValue flag=(FlaggedValue)item.value;
    // Flips the checkbox; buildWordParams later sends only words whose flag is set.
    flag.flag=!flag.flag;
   break;
  }
 }

 /**
  * Works in two calls. With no thread, it saves the state, shows BUSY, starts an ActionThread and
  * returns false. With a thread set, it waits for that thread to end, clears it and returns true,
  * so the caller goes on to parse url. requestTypeId as the callers use it: 0 login, 1 posts, 2
  * posts for a word, 3 add post, 4 user words.
  */
 private boolean startRequest(final String user,final String password,final int requestTypeId)
 {
  if(requestThread!=null)
  {
   try
   {
    if(requestThread.isAlive())
    {
     // join blocks the calling thread until the request thread ends.
     requestThread.join();
    }
   }
  catch(Exception e)
  {
  }
   requestThread=null;
   // With no answer (the service can't be reached), the screen from before the request comes back.
   if(url==null)
   {
    restoreState();
   }
   return true;
  }
  // Saved before BUSY is set, so restoreState returns to the screen in use, not to the loading
  // box.
  returnState=state;
  state=STATE_BUSY;
  requestThread=new ActionThread(user,password,requestTypeId,0);
  requestThread.start();
  return false;
 }

 public final void pointerDragged(final int x, final int y)
 {
 int draggedPY=0;
  if(state==STATE_PLAY)
  {
    // A drag starts only after the pointer moves more than a tenth of the width or height from the
    // anchor, so small jitter still counts as a tap.
    if((dragging==false)&&(Math.abs(dragAnchor.x-x)>screenWidth/10||(Math.abs(dragAnchor.y-y)>screenHeight/10)))
    {
     dragging=true;     
    }
    if(!dragging)return;
    draggedPY=dragAnchor.y-y;
    // Each whole scrollStep of vertical travel becomes one step; the anchor moves by the steps
    // used, so the rest carries over. With scrollStep 106, anchor y 300 and pointer y 80:
    // draggedPY is 220 and offset is 2, so there are two downward steps and the anchor y becomes
    // 88.
    if(Math.abs(draggedPY)>scrollStep)
    {   
     final int offset=draggedPY/(scrollStep);
     dragScroll(offset);
     dragAnchor.set(x,dragAnchor.y-offset*scrollStep);
    }
  }
 }

 /**
  * Negative amounts scroll up and positive amounts scroll down, one navigate call per unit,
  * counting toward zero; each step also runs adjustScroll.
  */
 private void dragScroll(int amount)
 {
  while(amount!=0)
  {
   navigate(amount<0?0:2);
   amount+=(amount<0)?1:-1;
  }
 }
 
 public final void pointerPressed(final int x, final int y)
 {
  if(state==STATE_PLAY)
  {
   // The anchor is stored relative to pointerOffsetX and scrollY, and pointerReleased hit-tests
   // this press point, not the release point.
   dragAnchor.set(x-pointerOffsetX,y-scrollY);
  }
 }

 /**
  * A release without a drag selects the tapped group, or activates it if it was already selected.
  * Outside PLAY, any release acts as selectKey.
  */
 public final void pointerReleased(final int x, final int y)
 {
  if(state==STATE_PLAY)
  {
   if(dragging==false)
   {
    final int x0=dragAnchor.x;
    final int y0=dragAnchor.y;
    for(int l=0;l<page.listeners.size();l++)
    {
     Vector rects=((RectGroup)page.listeners.elementAt(l)).rects;
     for(int k=0;k<rects.size();k++)
     {
      // Subtracting scrollOffset turns screen y into page y: with scrollOffset -200, a tap at y 50
      // tests page y 250.
      if(hitTest((Rect)rects.elementAt(k),x0,y0-scrollOffset)==true)
      {
       if(l==selectedIndex)
       {
        activateSelected();
       }
       else
       {
        selectedIndex=l;
       }
       // Setting both counters past their ends stops both loops after the first hit, so the lower
       // listener index wins where groups overlap.
       l=page.listeners.size();
       k=rects.size();
      }
     }
    }
   }
   // Cleared on every release in PLAY, so the next press starts a new gesture.
   dragging=false;
  }
  else
  {
   keyPressed(selectKey);
  }
 }

  /**
   * Bounds are inclusive: a rect at x 10 with width 30 is hit at x 40. Each test is printed to the
   * console.
   */
  private static boolean hitTest(Rect rect,int x,int y)
 {
  System.out.println(""+x+" "+y+"      "+rect.x+" "+rect.width+"   "+rect.y+" "+rect.height);
  if(x>=rect.x&&x<=rect.x+rect.width&&y>=rect.y&&y<=rect.y+rect.height)
  {
   return true;
  }
  else
  {
   return false;
  }
 }

 /**
  * LK numbers in the markup must equal the indices the tag groups get in panel.listeners. So
  * listenerIdx starts at the current listener count and grows once for each addGroup. With 3
  * listeners already present, tags {a,b} become LK3 and LK4.
  */
 private RoundedBox buildPost(Panel panel,int py,String user,String place,String date,String text,String tags[])
 {
  TextElement box;
  int listenerIdx=panel.listeners.size();
  StringBuffer sb;
  sb=new StringBuffer();
  sb.append("<FV2>"+plainText(user));
  sb.append("<FV3>|<FV1>"+plainText(place)+"<FV3>|<FV1>"+plainText(date)+"<_><FV0>"+plainText(text)+"<_><IM4>");
  for(int i=0;i<tags.length;i++)
  {
   sb.append((i==0?"":"<FV1>, ")+"<FV4><LK"+listenerIdx+">"+plainText(tags[i])+"<LK>");
   panel.addGroup(new RectGroup(1,tags[i]));
   listenerIdx++;
  }
  sb.append("<IM5>");
  box=new TextElement(sb.toString(),padding,2,margin+padding,py+2,textWidth);
  // Runs after the text is laid out, so the link rects match the wrapped lines.
  placeLinks(box.layout,panel,box.pageX,box.pageY);
  // The text sits 2 pixels below py, and the extra 4 pixels of height give the same gap under it.
  RoundedBox post=new RoundedBox(0xffffff,margin,py,innerWidth,box.height+4);
  post.addChild(box);
  return post;
 }

 // Text from the service would start a markup tag at each '<', so it shows a '\u2039' there instead.
 private static String plainText(String text)
 {
  return text==null?null:text.replace('<','\u2039');
 }

 /**
  * Turns laid-out spans into clickable rects in page coordinates. Next spans of one link on the
  * same line (same y and height) merge into one rect that widens to the right. A span of that link
  * on another line closes the rect and starts a new one. Spans at (10,0,w20,h12) and
  * (30,0,w15,h12) become one rect from x 10 to 45, width 35.
  */
 private static void placeLinks(TextLayout layout,Panel panel,int px,int py)
 {
  Vector lines=layout.lines;
  Vector listeners=panel.listeners;
  int activeIdx=-1;
  int rectx0=0,recty0=0,rectx1=0,recty1=0;
  for(int i=0;i<lines.size();i++)
  {
   TextSpan line=(TextSpan)lines.elementAt(i);
   // Each span's link is the index of its listener, or -1 for plain text. A run of spans for one
   // link closes into a rect when the link changes.
   if(line.link!=activeIdx&&activeIdx!=-1)
   {
    final RectGroup listener=((RectGroup)listeners.elementAt(activeIdx));
    listener.addRect(rectx0+px,recty0+py,rectx1-rectx0,recty1-recty0);
   }
   if(line.link==activeIdx)
   {
    if(activeIdx==-1)
    {
    }
    else if(line.y==recty0&&line.y+line.getHeight()==recty1)
    {
     // A rect only grows to the right; a span that ends left of rectx1 leaves it as is.
     if(line.x+line.getWidth()>rectx1)
     {
      rectx1=line.x+line.getWidth();
     }
    }
    else
    {
     ((RectGroup)listeners.elementAt(activeIdx)).addRect(rectx0+px,recty0+py,rectx1-rectx0,recty1-recty0);
     rectx0=line.x;
     recty0=line.y;
     rectx1=rectx0+line.getWidth();
     recty1=recty0+line.getHeight();
    }
   }
   else
   {
    if((activeIdx=line.link)==-1)
    {
    }
    else
    {
     rectx0=line.x;
     recty0=line.y;
     rectx1=rectx0+line.getWidth();
     recty1=recty0+line.getHeight();
    }
   }
  }
  // Closes the run still open after the last span.
  if(activeIdx!=-1)
  {
   final RectGroup listener=((RectGroup)listeners.elementAt(activeIdx));
   listener.addRect(rectx0+px,recty0+py,rectx1-rectx0,recty1-recty0);
  }
 }

 /**
  * Adds a white bar holding icon 7, then a coloured bar as tall as icon 0, and returns the y just
  * below them, plus 3. With exit true, the Exit group must become listener 0 to match the fixed
  * LK0 in its markup, so the panel must have no listeners yet.
  */
 private int buildHeader(int py,Panel panel,boolean exit)
 {
TextElement tile;
GradientBar back;
back=new GradientBar(0,py,screenWidth,iconRects[7][3],0xffffff,0xffffff);
panel.addItem(back);
tile=new TextElement("<IM7>",2,0,2,py,screenWidth);
back.add(tile);
py+=back.height+3;
back=new GradientBar(0,py,screenWidth,iconRects[0][3],0x7FC9,0x8FE0F4);
panel.addItem(back);
if(exit)
{
panel.addGroup(new RectGroup(2,"4"));
TextElement exitlink;
exitlink=new TextElement("<IM0><IM1><IM2><IM3><R><FV6><LK0>Exit<LK>",2,0,2,py,screenWidth);
back.add(exitlink);
placeLinks(exitlink.layout,panel,exitlink.pageX,exitlink.pageY);
}
return (py+(back.height+3)); 
 }

 private void buildPostsPage(Vector posts)
 {
  int py;
  // A full page of 10 posts is taken to mean more may follow.
  hasNextPage=(posts.size()==10);
  page=new Panel(0x909090);
  py=buildHeader(3,page,true);
  int listenerIdx=page.listeners.size();
  // Only param[0] is read on activation. This group is listener 1, after Exit, which is why
  // setScreen selects 1 on the post list.
  page.addGroup(new RectGroup(5,new String[]{"0",(currentWord==null)?"":currentWord}));
  TextElement box=new TextElement("<FV4><LK"+listenerIdx+"><IM6>new post"+((currentWord==null)?"<LK>":" with: "+plainText(currentWord)+"...<LK>"),padding,2,margin+padding,py+2,textWidth);
  RoundedBox post=new RoundedBox(0xffffff,margin,py,innerWidth,box.height+4);
  post.addChild(box);
  page.addItem(post);
  placeLinks(box.layout,page,box.pageX,box.pageY);
  py+=post.height+3;
  for(int i=0;i<posts.size();i++)
  {
   XmlNode item=(XmlNode)posts.elementAt(i);
   item.getAttribute("id");
   item.getTextByName("user_id");
   String user_name=item.getTextByName("user_name");
   item.getTextByName("gender");
   String country=item.getTextByName("country");
   String city=item.getTextByName("city");
   String message=item.getTextByName("message");
   String date=item.getTextByName("date");
   Vector xmlTags=item.findAllByName("word");
   String[] tags=new String[xmlTags.size()];
   for(int j=0;j<tags.length;j++)
   {
    tags[j]=(String)((XmlNode)xmlTags.elementAt(j)).content;
   }
   // Place is shown as "country/city".
   post=buildPost(page,py,user_name,country+"/"+city,date,message,tags);
   page.addItem(post);
   py+=post.height+3;
  }
  buildPageLinks(page,py);
 }

 /**
  * Listener order must match the LK numbers: the message input (slot 2), then the current word as
  * a checked box, then the other words unchecked, then the Post button. With Exit at 0,
  * setScreen's selection of 1 lands on the message input.
  */
 private void buildNewPostPage(String hadError)
 {
  int py;
  page=new Panel(0x909090);
  py=buildHeader(3,page,true);
  if(hadError!=null)
  {
   TextElement errlog=new TextElement("<FV0><C>"+hadError,padding,2,margin+padding,py+2,textWidth);
   RoundedBox errbox=new RoundedBox(0xff0000,margin,py,innerWidth,errlog.height+4);
   errbox.addChild(errlog);
   page.addItem(errbox);
   py+=errbox.height+3;
  }
  int inputIdx=page.listeners.size();
  int listenerIdx=inputIdx+1;
  page.addGroup(new RectGroup(3,new Integer(2)));
  StringBuffer links=new StringBuffer();
  if(currentWord!=null)
  {
   links.append("<FV4><LK"+listenerIdx+"><CB>"+plainText(currentWord)+"<LK>");
   page.addGroup(new RectGroup(6,new FlaggedValue(true,currentWord)));
   listenerIdx++;
  }
  for(int i=0;i<words.size();i++)
  {
   // The current word is already listed first, checked, so its copy in words is skipped.
   if(currentWord!=null&&(((String)words.elementAt(i)).compareTo(currentWord)==0))
   {
   }
   else
   {
    links.append((links.length()==0?"":"<FV0>, ")+"<FV4><LK"+listenerIdx+"><CB>"+plainText((String)words.elementAt(i))+"<LK>");
    page.addGroup(new RectGroup(6,new FlaggedValue(false,words.elementAt(i))));
    listenerIdx++;
   }
  }
  page.addGroup(new RectGroup(4,"1"));
  TextElement postForm=new TextElement(
"<FV7>New Post<_><FV0>Message:<_><LK"+inputIdx+"><IN090><LK><_>"
+"<_>"
+"Words:<_>"
+links.toString()+"<_>"+
"<_>"+
"<FV5><LK"+listenerIdx+"><BN040Post!><LK>"
,padding,2,margin+padding,py+2,textWidth);
  RoundedBox post=new RoundedBox(0xffffff,margin,py,innerWidth,postForm.height+7);
  post.addChild(postForm);
  page.addItem(post);
  placeLinks(postForm.layout,page,postForm.pageX,postForm.pageY);
  py+=post.height+3;
  buildPageLinks(page,py);
 }

 private void buildErrorPage(String hadError)
 {
  int py;
  page=new Panel(0x909090);

  py=buildHeader(3,page,true);

   TextElement errlog;
   RoundedBox errbox;
   errlog=new TextElement("<FV0><C>"+hadError,padding,2,margin+padding,py+2,textWidth);
   errbox=new RoundedBox(0xff0000,margin,py,innerWidth,errlog.height+4);
   errbox.addChild(errlog);
   page.addItem(errbox);
   py+=errbox.height+3;
  
  buildPageLinks(page,py);
 }

 /**
  * The header has no Exit, so the form's groups take indices 0 to 4 in the order the markup
  * expects: name input, password input, Sign in, register, Exit. On a 320-pixel screen the two ST
  * spacers are 6 and 10.
  */
 private void buildLoginPage(String hadError)
 {
  int py;
  page=new Panel(0x909090);
  py=buildHeader(3,page,false);

  if(hadError!=null)
  {
   TextElement errlog=new TextElement("<FV0><C>"+hadError,padding,2,margin+padding,py+2,textWidth);
   RoundedBox errbox=new RoundedBox(0xff0000,margin,py,innerWidth,errlog.height+4);
   errbox.addChild(errlog);
   page.addItem(errbox);
   py+=errbox.height+3;
  }
  page.addGroup(new RectGroup(3,new Integer(0)));
  page.addGroup(new RectGroup(3,new Integer(1)));
  page.addGroup(new RectGroup(4,"0"));
  page.addGroup(new RectGroup(5,new String[]{"7"}));
  page.addGroup(new RectGroup(2,"4"));
  TextElement loginForm=new TextElement(
"<FV0><C>What’s up with you? What’s cool today?"
+"<_>Share it from your mobile anytime, anywhere."
+"<_><_><FV4>USERNAME:<_><FV0><LK0><IN090><LK><_><FV4><_>PASSWORD:<_><FV0><LK1><IP090><LK><_><_><FV5><LK2><BN050Sign in!><LK><_><ST"+(screenHeight/50)+"><FV4><LK3>or register<LK><_><ST"+(screenHeight*2/60)+"><LK4>Exit<LK>"
,padding,2,margin+padding,py+2,textWidth);
  RoundedBox post=new RoundedBox(0xffffff,margin,py,innerWidth,loginForm.height+7);
  post.addChild(loginForm);
  page.addItem(post);
  placeLinks(loginForm.layout,page,loginForm.pageX,loginForm.pageY);
 }



 /**
  * Vector.elementAt throws for an index outside the listener list.
  */
 public static final RectGroup getItem(int id)
 {
  return (RectGroup)page.listeners.elementAt(id);
 }

 /**
  * Called once to start the request and again once it has finished. Only the second call reaches
  * handleResponse.
  */
 public final void doLogin()
 {
  if(startRequest(inputValues[0],inputValues[1],0))
  {
   if(url!=null)
   {
    handleResponse(url);
   }
  }
 }

 public final void doAddPost()
 {
  if(startRequest(wordParams,inputValues[2],3))
  {
   if(url!=null)
   {
    handleResponse(url);
   }
  }
 }

 /**
  * Only checked boxes count, so numbers have no gaps: checked "a" and "b" give
  * "&word_1=a&word_2=b", with each word URL-encoded.
  */
 private static String buildWordParams()
 {
  int idx=1;
  StringBuffer wordParams=new StringBuffer();
  for(int i=0;i<page.listeners.size();i++)
  {
   RectGroup item=(RectGroup)page.listeners.elementAt(i);
   if(item.key==6)
   {
    if(((FlaggedValue)item.value).flag)
    {
     wordParams.append("&word_"+idx+"="+WebApiClient.encodeUrl((String)((FlaggedValue)item.value).value));
     idx++;
    }
   }
  }
  return wordParams.toString();
 }

 public final void requestPosts()
 {
  // Cleared first, so paging and the new-post form treat this as the general list.
  currentWord=null;
  if(startRequest(""+pageNumber,null,1))
  {
   if(url!=null)
   {
    handleResponse(url);
    // The word list is fetched only after the posts answer is handled, and only while none are
    // loaded.
    if(words.size()==0)
    {
     requestUserWords();
    }
   }
  }
 }

 public final void requestPostsForWord()
 {
  // Word first and page second, the other way round from requestPosts.
  if(startRequest(currentWord,pageNumber+"",2))
  {
   if(url!=null)
   {
    handleResponse(url);
   }
  }
 }

 /**
  * The tag of the root's first child, lowercased, picks the branch. An unknown type returns at
  * once and leaves the state that startRequest set.
  */
 private void handleResponse(String response)
 {
  String responseType;
  XmlNode xmlData=new XmlNode(null,null,response);
  responseType=getResponseType(xmlData);
  if(responseType.compareTo("login")==0)
  {
   XmlNode okNode=xmlData.findByName("ok");
   if(okNode!=null)
   {
    userId=okNode.getAttribute("user_id");
    sessionId=okNode.getAttribute("session_id");
    XmlNode loginNode=xmlData.findByName("login");
    loginNode.getAttribute("user_name");
    loginNode.getAttribute("password");
    // restoreState runs before requestPosts, so the next startRequest saves the real screen state,
    // not BUSY, as returnState.
    restoreState();
    requestPosts();
    return;
   }
   XmlNode errorNode=xmlData.findByName("error");
   if(errorNode==null)
   {
    System.out.println("hibas login xml");
    return;
   }
   // The login page reads errorMessage, not the setScreen parameter, so the text goes here before
   // the rebuild.
   errorMessage="error code: "+plainText(errorNode.getAttribute("code"))+"<_>"+plainText(errorNode.getAttribute("message"));
   setScreen(1,null);
  }
 else if(responseType.compareTo("posts")==0)
  {
   XmlNode errorNode=xmlData.findByName("error");
   if(errorNode!=null)
   {
    setScreen(4,"error code: "+plainText(errorNode.getAttribute("code"))+"<_>"+plainText(errorNode.getAttribute("message")));
   }
   else
   {
    posts=xmlData.findAllByName("post");
    setScreen(2,null);
   }
  }
 else if(responseType.compareTo("posts_for_word")==0)
  {
   XmlNode errorNode=xmlData.findByName("error");
   if(errorNode!=null)
   {
    setScreen(4,"error code: "+plainText(errorNode.getAttribute("code"))+"<_>"+plainText(errorNode.getAttribute("message")));
   }
   else
   {
    posts=xmlData.findAllByName("post");
    setScreen(2,null);
   }
  }
 else if(responseType.compareTo("add_post_with_words")==0)
  {
   XmlNode errorNode=xmlData.findByName("error");
   if(errorNode==null)
   {
    // Goes back to the list saved when the form opened. The state is restored now, since the next
    // startRequest saves it; the refreshed list is then not pushed onto the history a second time.
    popHistory();
    state=returnState;
    historyEnabled=false;
    if(currentWord==null)
    {
     requestPosts();
    }
    else
    {
     requestPostsForWord();
    }
    return;
   }
   else
   {
    setScreen(3,"error code: "+plainText(errorNode.getAttribute("code"))+"<_>"+plainText(errorNode.getAttribute("message")));
   }
  }
  else if(responseType.compareTo("user_words")==0)
  {
   XmlNode errorNode=xmlData.findByName("error");
   if(errorNode!=null)
   {
    setScreen(4,"error code: "+plainText(errorNode.getAttribute("code"))+"<_>"+plainText(errorNode.getAttribute("message")));
   }
   else
   {
    Vector xmlWords=xmlData.findAllByName("word");
    // Replaces the whole list; the screen is not rebuilt.
    words=new Vector();
    for(int i=0;i<xmlWords.size();i++)
    {
     words.addElement(((XmlNode)xmlWords.elementAt(i)).content);
    }
   }
  }
  else
  {
   return;
  }
  restoreState();
 }

 private static String getResponseType(XmlNode data)
 {
  // Assumes the root's content is a Vector of child nodes. An empty one makes elementAt(0) throw.
  return ((XmlNode)((Vector)data.content).elementAt(0)).tag.toLowerCase();
 }

 private void restoreState()
 {
  state=returnState;
  ready=true;
 }

 /**
  * The list is pushed before screenMode changes, so Back returns to the list being left. With -1
  * the current screen is rebuilt at the same scroll offset. EditorBox uses this to show an edited
  * value; a new-post page rebuilt this way gets a null parameter, so its error box is dropped.
  */
 public final void setScreen(int newScreen,String parameter)
 {
  if(screenMode==2)
  {
   pushHistory();
  }
  if(newScreen!=-1)
  {
   screenMode=newScreen;
   scrollOffset=0;
  }
  switch(screenMode)
  {
   case 1:
    buildLoginPage(errorMessage); // epp login lephet nulla
    selectedIndex=0;
   break;
   case 2:
    buildPostsPage(posts);
    // Index 1 is the new-post link, right after Exit.
    selectedIndex=1;
   break;
   case 3:
    buildNewPostPage(parameter);
    selectedIndex=1;
   break;
   case 4:
    buildErrorPage(parameter);
    // Exit alone when the page has no links below it.
    selectedIndex=page.listeners.size()>1?1:0;
   break;
  }
 }

 /**
  * Adds nothing and returns 0 at the root with no history, except on the post list. On the list,
  * pageNumber 3 with a next page gives the links "1 2 3 >>", each with its own listener in order.
  * Home and Back follow when they apply.
  */
 private int buildPageLinks(Panel panel,int py)
 {
  if(atRoot==true&&hasHistory()==false&&screenMode!=2)
  {
   return 0;
  }
  
  int listenerIdx=panel.listeners.size();
  StringBuffer sb=new StringBuffer();
  sb.append("<C>");
  if(screenMode==2)
  {
   sb.append("<FV1>Page: ");
   for(int i=1;i<=pageNumber;i++)
   {
    sb.append("<LK"+listenerIdx+">"+i+"<LK> ");
    panel.addGroup(new RectGroup(5,new String[]{"5",""+i}));
    listenerIdx++;
   }
   if(hasNextPage)
   {
    sb.append("<LK"+listenerIdx+">>><LK> ");
    panel.addGroup(new RectGroup(5,new String[]{"6"}));
    listenerIdx++;
   }
   sb.append("<_>");
  }
  if(!atRoot)
  {
   sb.append("<FV1><LK"+listenerIdx+"><IM9>Home<LK>");
   panel.addGroup(new RectGroup(5,new String[]{"3"}));
   listenerIdx++;
  }
  if(hasHistory())
  {
   sb.append("  <FV1><LK"+listenerIdx+"><IM8>Back<LK>");
   panel.addGroup(new RectGroup(5,new String[]{"4"}));
  }
  TextElement text=new TextElement(sb.toString(),1,py,1,py,contentWidth);
  placeLinks(text.layout,panel,text.pageX,text.pageY);
  panel.addItem(text);
  return text.height;
 }

 private static boolean hasHistory()
 {
 if(WebApiClient.history.size()>0)
 {
  return true;
 }
 return false;
 }
 
 /**
  * Restores the newest snapshot, then removes it; with an empty history it does nothing.
  */
 private static void popHistory()
 {
  if(!hasHistory())return;
  ((SavedState)WebApiClient.history.elementAt(WebApiClient.history.size()-1)).restore();
  WebApiClient.history.removeElementAt(WebApiClient.history.size()-1);
 }

 private void pushHistory()
 {
  if(historyEnabled)
  {
 WebApiClient.history.addElement(new SavedState());
  }
  else
  {
   historyEnabled=true;
  }
 }

 public final void requestUserWords()
 {
  if(startRequest(null,null,4))
  {
   if(url!=null)
   {
    handleResponse(url);
   }
  }
 }

 private void setFullScreen(boolean flag)
 {
  // Full screen is switched on only when the platform property exists and names none of the listed
  // models.
  String str = System.getProperty("microedition.platform");
  if (null != str) 
  {
   str = str.toLowerCase();
   if ((str.indexOf("p800") != -1) || (str.indexOf("p900") != -1) || 
    (str.indexOf("p910") != -1) || (str.indexOf("p990") != -1)) 
   {
    return;
   }
   setFullScreenMode(flag);
  }
 }

 /**
  * After a scroll step, the selection is kept while the view top is above the first third of its
  * first rect and the view bottom is past two thirds of its last rect. Otherwise, with true, the
  * search runs back from the last group for one whose end is two thirds inside the view. With
  * false, it runs forward for one whose start is. With no match the selection is -1. Example: view
  * 200 to 520, a rect at y 100 with height 30 gives 110, and 200 is not less than 110, so that
  * group is not kept.
  */
 private static void adjustScroll(boolean down)
 {
  final int scrolledPY=-1*scrollOffset;
  RectGroup group=null;
  if(selectedIndex!=-1)
  {
   group=((RectGroup)page.listeners.elementAt(selectedIndex));
   Rect crect0=(Rect)group.rects.elementAt(0);
   Rect crect1=(Rect)group.rects.elementAt(group.rects.size()-1);
   if(scrolledPY<crect0.y+crect0.height/3&&scrolledPY+screenHeight>crect1.y+crect1.height*2/3)
   {
    return;
   }
  }
  if(down)
  {
   for(int i=page.listeners.size()-1;i>=0;i--)
   {
    group=((RectGroup)page.listeners.elementAt(i));
    Rect crect1=(Rect)group.rects.elementAt(group.rects.size()-1);
    if(scrolledPY+screenHeight>crect1.y+crect1.height*2/3)
    {
     selectedIndex=i;
     return;
    }
   }
  }
  else
  {
   for(int i=0;i<page.listeners.size();i++)
   {
    group=((RectGroup)page.listeners.elementAt(i));
    Rect crect0=(Rect)group.rects.elementAt(0);
    if(scrolledPY<crect0.y+crect0.height/3)
    {
     selectedIndex=i;
     return;
    }
   }
  }
  selectedIndex=-1;
 }

 private static void exitApp()
 {
  Alapprogram.exit();
 }

 /**
  * The field initialisers copy the static state when the snapshot is made, and restore writes it
  * back; the Panel itself is reused, not rebuilt. The snapshot is taken after setPage has changed
  * pageNumber for the new request, so previousPageNumber holds the page of the list being left.
  */
 public static final class SavedState
 {
 public Panel page=WordCanvas.page;
 public String currentWord=WordCanvas.currentWord;
 public String errorMessage=WordCanvas.errorMessage;
 public int previousPageNumber=WordCanvas.previousPageNumber;
 public int scrollOffset=WordCanvas.scrollOffset;
 public int selectedIndex=WordCanvas.selectedIndex;
 public int screenMode=WordCanvas.screenMode;
 public Vector posts=WordCanvas.posts;

 public final void restore()
 {
  WordCanvas.page=page;
  WordCanvas.pageNumber=previousPageNumber;
  WordCanvas.scrollOffset=scrollOffset;
  WordCanvas.selectedIndex=selectedIndex;
  WordCanvas.screenMode=screenMode;
  WordCanvas.currentWord=currentWord;
  WordCanvas.errorMessage=errorMessage;
  WordCanvas.posts=posts;
 }

 }

/**
 * A full-screen text editor for one input slot; it replaces the canvas from its constructor until
 * Ok or Cancel.
 */
public final class EditorBox extends TextBox implements CommandListener
{
 public int index;
 public Command okCommand=new Command("Ok",Command.ITEM,1);
 public Command cancelCommand=new Command("Cancel",Command.ITEM,0);
 public EditorBox(int type)
 {
  // type selects the label, starting text, maximum size and constraints.
  super(inputLabels[type],inputValues[type],inputTypes[type][0],inputTypes[type][1]);
  inputActive=true;
  index=type;
  addCommand(okCommand);
  addCommand(cancelCommand);
  setCommandListener(this);
  Alapprogram.display.setCurrent(this);
 }
 public final void commandAction(Command c,Displayable d)
 {
  String label=c.getLabel();
  // Commands are told apart by their label text.
  if(label.compareTo("Ok")==0)
  {
   inputValues[index]=getString();
   Alapprogram.canvas.setScreen(-1,null);
   close();
  }
  else if(label.compareTo("Cancel")==0)
  {
   close();
  }
 }
 /**
  * Removes both commands and makes the canvas current again.
  */
 private void close()
 {
  removeCommand(okCommand);
  removeCommand(cancelCommand);
  Alapprogram.display.setCurrent(Alapprogram.canvas);
  inputActive=false;
 }
}

 /**
  * Holds the press point used for drag distance and for hit-testing the tap.
  */
 public static final class DragAnchor
 {
  public int x=0;
  public int y=0;
  public final void set(final int x,final int y){this.x=x;this.y=y;}
 }

}
