/*
 * A custom Android view that holds a crossword grid, paints the visible part of it into an
 * off-screen bitmap, lets the player pick a word by tapping, takes letters from a drawn keyboard
 * or a system keyboard, marks solved words and writes the grid to a private file. The host first
 * sizes the grid with createMBit, fills cells with the setMatrCell* methods and questions with
 * createQuesList and setQues, and loads the tile bitmaps; it also sets qtv, rll and et. After
 * that, onSizeChanged allocates the buffer, newsetMBit paints cells into it and onDraw copies it
 * to the screen, with the keyboard on top. Touches go to selectcells, then to ViewKeyEvent on
 * press and ViewKeyUp on release, which call addChar. The grid matrices are indexed [row][column]
 * and shared by all of these steps. A self-posting handler tick animates MX and MY toward the
 * targets set by MoveToCenter.
 */
package com.draneren.android.ruenfreecrossword;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStreamWriter;

public class LowView extends View {
	
	//конструкторы
	public LowView(Context context, AttributeSet attrs) {
        // Builds a 10x10 grid so the matrices exist before createMBit replaces them; initMatr also
        // calls update(), which starts the handler tick loop.
        super(context, attrs);
        initMatr(10,10);
        seln=0;
        QuesInt=-1;
        allu=false;
        sCKey=false;
	}

	public LowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMatr(10,10);
        seln=0;
        QuesInt=-1;
        allu=false;
        sCKey=false;
	}
	
	//переменные
	//ограничение максимального уменьшения изображения
	public double maxzoom;
	//константа "размер стороны клетки"
	static final int CELL_SIDE=54;
	
	private int seln; //0 - сначала пробуем горизонтальное слово, 1 - вертикальное
	private int napr; //0 - вправо 1 - вниз 
	private int poswx; //клетка, с которой начат ввод слова
	private int poswy; //клетка, с которой начат ввод слова
	/**
	 * Offset from poswx or poswy along napr. Those hold the tapped cell, not the start of the
	 * word, so stepping back from the tapped cell makes this negative.
	 */
	private int wri; //хранит текущие приращение к poswx или poswy
	/**
	 * 1-based question number of the selected word, or -1 when nothing is selected; the text is
	 * quest[QuesInt-1].
	 */
	private int QuesInt; //хранит текущий номер вопроса
	
	//булева
	private boolean allu; //true, если все клетки заполнены
	/**
	 * Set only through setSCKey; onDraw draws the key popup only while this is true.
	 */
	private boolean sCKey; //если true тогда значит надо рисовать всплывшую клавишу клавиатуры
	public boolean langRu; //режим языка
	public boolean skey; //идет ввод слова
	public boolean ensyskey; //запросил ли пользователь системную клавиатуру 
	public boolean showkeyboard; //показывать ли клавиатуру
	public boolean onmove; //идет анимация перемещения поля
	
	//указатели на битмапы
	private Bitmap cage; //обычная клетка
	private Bitmap scage; //клетка выделенного слова
	private Bitmap icage; //текущая клетка
	private Bitmap rcage; //клетка отгаданного слова
	private Bitmap GBack; //задний фон
	/**
	 * Sized to the view in onSizeChanged, painted by newsetMBit and copied whole to the screen by
	 * onDraw.
	 */
	private Bitmap bbo; //буфер изображения поля
	/**
	 * Allocated in loadKeyboard at w/5.5 by h/1.5; for example, a 600x250 keyboard gives 109x166.
	 * createCKey fills it with the pressed key.
	 */
	private Bitmap CKey; //вспывшая кнопка на клавиатуре
	private Bitmap BKeyboard; //клавиатура
		
	private final Paint mPaint = new Paint();
	private final Paint optpaint = new Paint();
	/**
	 * Reused by newsetMBit, createCKey and onDraw. createCKey relies on the caller having already
	 * set sour.left and sour.right, so nothing may overwrite those between the two steps.
	 */
	final Rect sour = new Rect();
	final Rect dest = new Rect();
	
	//массивы: 	
	private  byte linkx[]; //координаты клеток с буквами
	/**
	 * Parallel to linkx and linku; entry r describes the cell (linkx[r], linky[r]). Being bytes,
	 * coordinates above 127 wrap.
	 */
	private  byte linky[];
	/**
	 * newsetMBit draws the letters from this copy, not from matru, and addChar updates both.
	 */
	private  char linku[]; //буквы пользователя в этих клетках
	private  int optc; //для linkx,linky; хранит количество клеток с буквами
	
	/**
	 * Filled by VerifOtv with the correct spelling of each wrong word; negotvv holds the matching
	 * 1-based question number.
	 */
	private String negotvo[]; //массив неверных ответов
	private byte negotvv[]; //номера вопросов неверных ответов
	private int  negotvc; //количество неверных ответов
	
	/**
	 * A '.' marks a cell with no letter, and the same mark means an empty cell in matru. The
	 * column count is always read from row 1, so every grid needs at least two rows.
	 */
	private  char matrr[][]; //правильный ответ (правильное поле)
	private  char matru[][]; //пользовательский ответ
	/**
	 * matrw and matrh hold the 1-based number of the vertical or horizontal question that passes
	 * through the cell, or 0 when there is none.
	 */
	private  byte matrw[][]; //верт.
	private  byte matrh[][]; //гориз.
	private  byte matrs[][]; //0-обычная клетка
								    //1-выделенное слово
									//2-текущая клетка
									//3-отгаданное слово
	private  String quest[];

	int CW, CH; //размер клетки
	/**
	 * Pixel offset of the field's top-left corner at the current scale; newsetMBit paints from
	 * this offset, and update moves it toward MMX and MMY.
	 */
	public int MX,MY; //MX,MY - текущее размещение игрового поля
	private int MMX,MMY; //целевые координаты MX,MY для анимации
	
	public TextView qtv; //указатель на текст вопроса
	
	//выбраная ячейка для вывода на BKeyboard
	private int xkey, ykey;
	
	/**
	 * Only its height is used, in MoveToCenter, to work out how far the field must shift up.
	 */
	public RelativeLayout rll;

	//все клетки заполнены
	public boolean getAllU(){
		return allu;
	}
	
	//верхняя граница клавиатуры
	public int getkeyboardheight(){
		// The keyboard is drawn across the full width, and its height follows the bitmap's aspect
		// ratio. For example, WIDTH 480 with a 600x250 bitmap gives 200, so on an 800-high view
		// this returns 600.
		return (HEIGHT-(WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()));
	}
	
	//получение ширины видимого игрового окна
	public int getSW(){
		return WIDTH;
	}
	
	//получение высоты видимого игрового окна
	public int getSH(){
		return HEIGHT;
	}
	
    // for update thread
    private RefreshHandler mRedrawHandler = new RefreshHandler();

    /**
     * Created with the default Handler constructor, so it runs on the looper of the thread that
     * builds the view. Every message means one animation tick.
     */
    class RefreshHandler extends Handler {
    	
        @Override
        public void handleMessage(Message msg) {
        	// update() moves the field and queues the next tick; invalidate() then asks for
        	// onDraw.
        	update();
        	invalidate();
        }

        /**
         * Removing pending what=0 messages first keeps at most one tick queued, so repeated calls
         * from initMatr or update never start a second loop.
         */
        public void sleep(long delayMillis) {
        	removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };	
    /**
     * 50 ms while the field is moving and 1000 ms when idle; MoveToCenter sets it back to 50.
     */
    private long mMoveDelay=50;
    
    /**
     * Starts at 0, so the first update() always passes the time check.
     */
    private long mLastMove;
    
    //анимация
    public void update() {
        // Ticks come every 50 ms while moving, each covering a fifteenth of the remaining distance
        // by integer division. For example, MX=0 and MMX=300 gives 20, then (300-20)/15=18. Under
        // 15 px, where that step would be 0, the axis lands on its target. Idle ticks come once a
        // second.
        long now = System.currentTimeMillis();
        if (now - mLastMove > mMoveDelay) {
        	if(onmove){ 
        		mMoveDelay=50;        						
        		MX=(Math.abs(MMX-MX)<15?MMX:MX+(MMX-MX)/15);
        		MY=(Math.abs(MMY-MY)<15?MMY:MY+(MMY-MY)/15);
        		// As soon as either axis reaches its target, both snap to their targets and the
        		// move stops, so a diagonal move ends when the shorter axis arrives.
        		if(MMX==MX || MMY==MY){
        			onmove=false;
        			MX=MMX;
        			MY=MMY;
        		}
        		if(MMX-MX>0 && MX>=MMX){
        			onmove=false;
        			MX=MMX;
        			MY=MMY;
        		}
        		if(MMX-MX<0 && MX<=MMX){
        			onmove=false;
        			MX=MMX;
        			MY=MMY;
        		}
        		if(MMY-MY>0 && MY>=MMY){
        			onmove=false;
        			MX=MMX;
        			MY=MMY;
        		}
        		if(MMY-MY<0 && MY<=MMY){
        			onmove=false;
        			MX=MMX;
        			MY=MMY;
        		}
        		// Repaints the buffer at the new offset; the handler's invalidate() then puts it
        		// on screen.
        		rebit();        		
        	}
        	else{mMoveDelay=1000;}
            mLastMove = now;
        }
        // Re-posts itself every time, so after the first call this loop keeps running until the
        // view leaves its window.
        mRedrawHandler.sleep(mMoveDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the queued tick breaks the loop, because only update() posts the next one.
        mRedrawHandler.removeMessages(0);
    }
    
    /**
     * When true, the drawn keyboard is hidden and its touch handlers return true without acting;
     * selectcells and nullSel open and close the system keyboard on et instead.
     */
    public void setSysKey(boolean eck){ensyskey=eck;}
    
    //Инициализация массивов
    private void initMatr(int sx, int sy){
    		// sx is the column count and sy the row count. Every cell starts as '.' in both letter
    		// matrices, with no question numbers and no marks.
    		update();
    		matrr=new char[sy][sx];
    		matru=new char[sy][sx];
    		matrw=new byte[sy][sx];
    		matrh=new byte[sy][sx];
    		matrs=new byte[sy][sx];
    		for(int i=0;i<sy;i++){
    			for(int j=0;j<sx;j++){
    				matrr[i][j]='.';
    				matru[i][j]='.';
    				matrw[i][j]=0;
    				matrh[i][j]=0;
    				matrs[i][j]=0;
    			}
    		}
    }
    
    //подсчитывает как ты отгадал (в процентах) сколько букв правильно отгадал
    public int verification(){
    	// Percentage of letter cells whose player letter equals the answer, with integer division:
    	// 7 of 9 cells gives 77. A grid with no letter cells gives 0.
    	int count=0,all=0,percent;
    	for(int i=0;i<matrr.length;i++){
    		for(int j=0;j<matrr[1].length;j++){
    			if(matrr[i][j]!='.'){
    				all++;
    				if(matrr[i][j]==matru[i][j]){
    					count++;
    				}
    			}
    		}
    	}
    	if(all!=0){
    		percent=100*count/all;
    	}
    	else{
    		percent=0;
    	}
    	return percent;
    }
    
    //подсчитывает количество неотгаданных вопросов
    //просматривает матрицы matrh и matrw
    public final int VerCountVopr(){
    	// mc[k] counts the wrong cells of question k+1. A wrong cell on a crossing adds to both of
    	// its questions. The result is the number of questions with at least one wrong cell, so
    	// question numbers must stay between 1 and quest.length.
    	int r=0,c=quest.length;
    	byte mc[]=new byte[c];
    	for(int i=0;i<c;i++){mc[i]=0;}
    	for(int j=0;j<matrr[1].length;j++){
    		for(int i=0;i<matrr.length;i++){
    			if(matrr[i][j]!=matru[i][j]){
    				if(matrw[i][j]!=0){mc[matrw[i][j]-1]++;}
    				if(matrh[i][j]!=0){mc[matrh[i][j]-1]++;}
    			}
    		}
    	}
    	for(int i=0;i<c;i++){if(mc[i]!=0){r++;}}	
    	return r;
    }
    
	/**
	 * Valid only after VerifOtv; indices 0 to this count minus 1 are the ones to use with
	 * getNegOtvO and getNegOtvV.
	 */
	public int getNegOtvC(){
		return negotvc;
	}
	
	public String getNegOtvO(int i){return negotvo[i];}
	
	/**
	 * Turns the 1-based question number stored for entry i into its question text.
	 */
	public String getNegOtvV(int i){return quest[negotvv[i]-1];}
	
    //собирает неверно отгаданные слова: правильный ответ и номер вопроса
    public void VerifOtv(){
    	// Horizontal words are scanned row by row and vertical words column by column. On the
    	// first wrong cell of a word, the code walks back to the first cell with the same question
    	// number, collects the correct letters forward to its end and records them. Each array
    	// holds up to quest.length entries.
    	int x=0,y=0,i;
		negotvo=null;
		negotvv=null;
    	negotvc=0;
		negotvo=new String[quest.length];
		negotvv=new byte[quest.length];
	    String tmp="";
	    //просматривает в поисках неправильных ответов horizontal
	    for(y=0;y<matrr.length;y++){
	      for(x=0;x<matrr[1].length;x++){
	    	if(matrr[y][x]!=matru[y][x] && matrh[y][x]!=0){
	    		//ищем начало слова
	    		for(i=x;i>-1 && matrh[y][i]==matrh[y][x];i--){}
	    		i++;
		    	for(;i<matrr[1].length && matrh[y][i]==matrh[y][x];i++){tmp=tmp+matrr[y][i];}
	    		try{
	    			negotvv[negotvc]=matrh[y][x];
	    			negotvo[negotvc]=tmp;
	    			negotvc++;
	    			tmp="";
	    			// Jumps x to the word's last cell, so the other cells of the same word are not
	    			// recorded again.
	    			x=i-1;
	    		}
	    		catch(Throwable th){}
	    	}
		  }
		}
		//vertical
		tmp="";		
	    // Same method for vertical words, walking along rows, with y jumping past the word.
	    for(x=0;x<matrr[1].length;x++){
	      for(y=0;y<matrr.length;y++){
	    	if(matrr[y][x]!=matru[y][x] && matrw[y][x]!=0){
	    		//ищем начало слова
	    		for(i=y;i>-1 && matrw[i][x]==matrw[y][x];i--){}
	    		i++;
		    	for(;i<matrr.length && matrw[i][x]==matrw[y][x];i++){tmp=tmp+matrr[i][x];}
	    		try{
	    			negotvv[negotvc]=matrw[y][x];
	    			negotvo[negotvc]=tmp;
	    			negotvc++;
	    			tmp="";
	    			y=i-1;
	    		}
	    		catch(Throwable th){}
	    	}
		  }
		}
    }
    
    //заносит в файл сохранения (filename)
    //размеры, matru, matrr, matrh, matrw и вопросы
    public boolean SaveBase(String filename){
    	// File layout, one item per line: column count, row count and question count. Then come
    	// the rows of player letters, the rows of answer letters, and the rows of matrh and matrw
    	// values, each value followed by a space. Last comes one question per line, so a question
    	// with a line break in it would span two lines. Any failure shows a toast and returns
    	// false.
    	boolean r=true;
    	OutputStreamWriter out=null;
    	try{
    	File f=new File(getContext().getFilesDir().getAbsolutePath(),filename);
    	// Deletes the previous file in the app's files directory, then openFileOutput recreates it
    	// there in private mode.
    	f.delete();
    	out=new OutputStreamWriter(super.getContext().getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE));
    	if(out!=null){
    		out.write((matru[1].length)+"\n");
    		out.write((matru.length)+"\n");
    		out.write((quest.length)+"\n");
        	for(int i=0;i<matru.length;i++){
        		for(int j=0;j<matru[1].length;j++){
            		// write(int) writes one character, so each grid row becomes one line with no
            		// separators.
            		out.write(matru[i][j]);
        		}
        		out.write("\n");
        	}
        	for(int i=0;i<matru.length;i++){
        		for(int j=0;j<matru[1].length;j++){
            		out.write(matrr[i][j]);
        		}
        		out.write("\n");
        	}
        	for(int i=0;i<matru.length;i++){
        		for(int j=0;j<matru[1].length;j++){
            		// Adding a byte to a string gives its decimal text, for example "12 ".
            		out.write(matrh[i][j]+" ");
        		}
        		out.write("\n");
        	}
        	for(int i=0;i<matru.length;i++){
        		for(int j=0;j<matru[1].length;j++){
            		out.write(matrw[i][j]+" ");
        		}
        		out.write("\n");
        	}
        	for(int i=0;i<quest.length;i++){out.write(quest[i]+"\n");}
    	}
    	else{
    		Toast.makeText(super.getContext().getApplicationContext(), "SaveBase:out==null", Toast.LENGTH_LONG).show();
    	}
    	out.close();
    	}
    	catch(Throwable th){
    		Toast.makeText(super.getContext().getApplicationContext(), "Ошибка при сохранении", Toast.LENGTH_LONG).show();
    		// Closes the writer that was opened before the failure; if opening itself failed, out
    		// is null and the nested catch absorbs that.
    		try{out.close();}catch(Throwable e){}
    		r=false;
    	}
    	return r;
    }
    
    //из представления
	public void setTextView(TextView tv){
		// The question text is shown in this view, and nullSel and selectcells call it without a
		// null check, so it must be set first.
		qtv=tv;
	}
	
	//цвет текста вопроса
	public void setQuestColor(int c){
		qtv.setTextColor(c);
	}
    
	//очищает ответы пользователя и сохраняет кроссворд
	public boolean ClearBase(String filename){
        // Resets only the player letters in matru, then saves the grid with SaveBase under the
        // same file name.
        for(int i=0;i<matru.length;i++){
        	for(int j=0;j<matru[1].length;j++){
        		matru[i][j]='.';
        	}
        }
    	return SaveBase(filename);
    }  
    
	//установка нового scale
    private double scale;
    /**
     * The cell side on screen is CELL_SIDE/scale, so scale 2 gives 27 px cells. Any move in
     * progress stops, and nothing is repainted until rebit or newsetMBit runs.
     */
    public void setScale(double ns){
    	onmove=false;
    	scale=ns;
    }
    
    //получение текущего scale
    public double getScale(){
    	return scale;
    }
	
	/**
	 * Each load* method renders its drawable once into a new w-by-h ARGB bitmap; newsetMBit and
	 * onDraw then stretch it to the size they need. This one holds the plain cell drawn for mark
	 * 0.
	 */
	public void loadCage(Drawable tile, int w, int h) {
		cage=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cage);
        tile.setBounds(0, 0, w, h);
        tile.draw(canvas);
	}
	
	/**
	 * Tile for cells of the selected word, mark 1.
	 */
	public void loadSCage(Drawable tile, int w, int h) {
		scage=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scage);
        tile.setBounds(0, 0, w, h);
        tile.draw(canvas);
	}
	
	/**
	 * Tile for the current cell, mark 2.
	 */
	public void loadICage(Drawable tile, int w, int h) {
		icage=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icage);
        tile.setBounds(0, 0, w, h);
        tile.draw(canvas);
	}
	
	//битмап отгаданной клетки
	public void loadRCage(Drawable tile, int w, int h) {
		// Tile for cells of solved words, mark 3.
		rcage=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rcage);
        tile.setBounds(0, 0, w, h);
        tile.draw(canvas);
	}
	
	/**
	 * Stretched over the whole buffer before any cells are drawn.
	 */
	public void loadGBack(Drawable tile, int w, int h) {
		GBack=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(GBack);
        tile.setBounds(0, 0, w, h);
        tile.draw(canvas);   
	}
	
	/**
	 * The keyboard image is split into three equal bands, one per row of keys, by createCKey and
	 * the touch handlers.
	 */
	public void loadKeyboard(Drawable tile, int w, int h) {
		BKeyboard=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(BKeyboard);
        tile.setBounds(0, 0, w, h);
        tile.draw(canvas); 
        CKey=Bitmap.createBitmap((int)(w/5.5), (int)(h/1.5), Bitmap.Config.ARGB_8888);
	}
	
	//цвет шрифта
	private int fontcolor;
	 /**
	  * optpaint draws both the letters and the cell bitmaps in newsetMBit.
	  */
	 public void setfontcolor(int c){
		 fontcolor=c;
		 optpaint.setColor(fontcolor);
	 }
	 
	 //создание поля
	 public void createMBit(int cellnumr, int cellnumc, int width, int height){	 
		 // cellnumr goes to initMatr as the column count and cellnumc as the row count. The link
		 // arrays are sized for every cell being a letter. This must run before the setMatrCell*
		 // calls, because it replaces the matrices and empties the link list.
		 CW=width;
		 CH=height;
		 //сброс выбора
		 seln=0;
		 initMatr(cellnumr, cellnumc);
		 //максимально возможное количество клеток с буквами
		 int s=cellnumr*cellnumc;
		 linkx=new byte[s];
		 linky=new byte[s];
		 linku=new char[s];
		 optc=0;
	 }
	 
	 //запоминает клетку с буквой
	 private void AddOpt(byte x, byte y){
		 // No duplicate check: calling setMatrCellR twice with a letter for the same cell adds two
		 // entries, and both get drawn.
		 linkx[optc]=x;
		 linky[optc]=y;
		 // Copies the player letter that is in matru at this moment, so setMatrCellU for a cell
		 // has to come before its setMatrCellR for that letter to be shown.
		 linku[optc]=matru[y][x];
		 optc++;
	 }
		 
	 //считает var maxzoom
	 public void calczoom(){
		 // CELL_SIDE is the cell side at scale 1. maxzoom is the larger field-to-view ratio; for
		 // example, 15 columns on a 480-wide view gives 810/480 = 1.6875.
		 double kx=(double)(matrr[1].length*CELL_SIDE)/WIDTH;
		 // For example, 10 rows on a 720-high view gives 540/720 = 0.75; maxzoom takes whichever
		 // ratio is larger.
		 double ky=(double)(matrr.length*CELL_SIDE)/HEIGHT;
		 if(kx<=ky){maxzoom=ky;}
		 else{maxzoom=kx;}
	 }
	 
	 //включает в себя matrr, matru, matrh, matrw
	 public void setMatrCell(int x, int y, char mr, char mu, byte mh, byte mw){
			 // Fills all four matrices but does not add the cell to the link list, so only cells
			 // set through setMatrCellR are drawn.
			 matrr[y][x]=mr;
			 matru[y][x]=mu;
			 matrh[y][x]=mh;
			 matrw[y][x]=mw;
	 }
	 
	 public void setMatrCellU(int x, int y, char mu){
		 matru[y][x]=mu;
	 }
	 
	 /**
	  * Only answer letters other than '.' enter the link list that newsetMBit draws from.
	  */
	 public void setMatrCellR(int x, int y, char mr){
		 matrr[y][x]=mr;
		 //запоминаем только клетки с буквами
		 if(mr!='.'){
			 AddOpt((byte) x,(byte) y);
		 }
	 }
	 
	 public void setMatrCellH(int x, int y, byte mh){
			 matrh[y][x]=mh;
	 }
	 
	 public void setMatrCellV(int x, int y, byte mw){
			 matrw[y][x]=mw;
	 }
	 
	 //создание списка вопросов
	 public void createQuesList(int qn){
		 // Questions are stored 0-based while matrh and matrw hold 1-based numbers, so question n
		 // lives in quest[n-1]. negotvc is reset because old results would point into the replaced
		 // list.
		 quest=new String[qn];
		 negotvc=0;
	 }
	 
	 //добавление вопроса
	 public void setQues(int n, String ques){
		 // n is 0-based.
		 quest[n]=ques;
	 }
	 
	 //перерисовка поля в буфер bbo со смещением mx, my
	 public final void newsetMBit(int mx, int my){
		 // The field is treated as whole cells of CELL_SIDE/scale px, shifted so that the point
		 // (mx, my) lands at the buffer's top-left corner. For example, scale 2 and mx=100 give
		 // first column 3 (100*2/54, truncated) and an offset of 100-3*27=19, so column 3 starts
		 // at x=-19. With mx=-10 the first column is 0 and the offset is -10, so the field starts
		 // 10 px in.
		 MX=mx;
		 MY=my;
	     try {
	       	  Canvas optbo=new Canvas(bbo);
	       	  
	       	  //первая видимая клетка
	       	  int x1=(int)(mx*scale/CELL_SIDE);
	       	  int y1=(int)(my*scale/CELL_SIDE);
	       	  int bwi=bbo.getWidth();
	       	  int bhe=bbo.getHeight();
	       	  //размер буфера в клетках
	       	  int lw=(int)(bwi*scale/CELL_SIDE); 
	       	  int lh=(int)(bhe*scale/CELL_SIDE);
	       	  //смещение внутри первой клетки
	       	  int x11=(int)(mx-x1*(CELL_SIDE/scale));
	       	  // x11 and y11 are the parts of the first visible cell that are already off the edge;
	       	  // subtracting them below lines the cells up with the offset.
	       	  int y11=(int)(my-y1*(CELL_SIDE/scale));

	       	  // The background is stretched over the whole buffer first, so gaps between letter
	       	  // cells show it.
	       	  dest.left=0;
		      dest.top=0;
		      dest.right=bwi;
		      dest.bottom=bhe;
		      sour.left=0;
		      sour.top=0;
		      sour.right=GBack.getWidth();
		      sour.bottom=GBack.getHeight();
		      optbo.drawBitmap(GBack, sour, dest, optpaint);
	          
	       	  //границы видимых клеток
	       	  int stx=(int)(mx*scale/CELL_SIDE);
	       	  // stx and sty to udx and udy are the visible cell range plus one extra cell, clamped
	       	  // to the grid so the range check below can use plain comparisons.
	       	  int sty=(int)(my*scale/CELL_SIDE);
	       	  int udx=(int)(mx*scale/CELL_SIDE)+lw+1; 
	       	  int udy=(int)(my*scale/CELL_SIDE)+lh+1;
	       	  //размер клетки на экране
	       	  int nkc=(int)(CELL_SIDE/scale);
	       	  
	       	  if(stx<0){stx=0;}
	       	  if(sty<0){sty=0;}
	       	  if(udx>matrr[1].length-1){udx=matrr[1].length-1;}
	       	  if(udy>matrr.length-1){udy=matrr.length-1;}	       	  
	       	  //рисуем только видимые клетки с буквами
       		  for(int r=0;r<optc;r++){
       			  // Only cells from the link list are drawn, and only those inside the visible
       			  // range.
       			  if(linkx[r]>=stx && linkx[r]<=udx && 
       					linky[r]>=sty && linky[r]<=udy){
		    	    	  sour.left=0;
					      sour.top=0;
					      sour.right=cage.getWidth();
					      sour.bottom=cage.getHeight();
					      // Cell corners come from the integer side nkc, while the offsets above
					      // use the exact CELL_SIDE/scale.
					      dest.left=(linkx[r]-x1)*nkc-x11;
					      dest.top=(linky[r]-y1)*nkc-y11;
					      dest.right=(linkx[r]-x1+1)*nkc-x11;
					      dest.bottom=(linky[r]-y1+1)*nkc-y11;
					      // matrs picks the tile: 0 plain, 1 selected word, 2 current cell, 3
					      // solved.
					      if(matrs[linky[r]][linkx[r]]==0){optbo.drawBitmap(cage, sour, dest, optpaint);}
					      if(matrs[linky[r]][linkx[r]]==1){optbo.drawBitmap(scage, sour, dest, optpaint);}
					      if(matrs[linky[r]][linkx[r]]==2){optbo.drawBitmap(icage, sour, dest, optpaint);}
					      if(matrs[linky[r]][linkx[r]]==3){optbo.drawBitmap(rcage, sour, dest, optpaint);}
					      // An empty cell ('.') draws an empty string, so only the tile shows.
					      String s="";
					      if(linku[r]!='.'){
					    	 s=Character.toString(linku[r]);
					      }
					      // Text size and the baseline offsets (18 and 35) are values for a 54 px
					      // cell, divided by scale so they shrink with the cell.
					      optpaint.setTextSize((float)(30/scale)); //30 - размер шрифта при клетке в 54
					      optbo.drawText(s,(float)((linkx[r]-x1)*nkc+(18/scale)-x11),
					    		  		(float)((linky[r]-y1)*nkc+(35/scale)-y11), optpaint);
			      }
       		  }
		      // The buffer is ready, so this only asks for onDraw to copy it to the screen.
		      invalidate();
	     } catch (Throwable t) {
	    	 Toast.makeText(getContext(), "newsetMBit:\n"+t.getMessage(), Toast.LENGTH_SHORT);
	     }
	 }
	 
	  /**
	   * Repaints at the current offset; update and the touch code call this after changing marks
	   * or offsets.
	   */
	  public void rebit() {newsetMBit(MX, MY);}  
	 
	  /**
	   * Used only when ensyskey is true, as the target of the system soft keyboard.
	   */
	  public EditText et;
	  
	  /**
	   * Ends the selection. It closes the system keyboard in that mode, clears marks 1 and 2 while
	   * keeping solved marks 3, blanks the question text and recomputes allu. allu becomes true
	   * only when every linked cell holds a player letter, and only then is onmove cleared.
	   */
	  void nullSel(){
		if(ensyskey){
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(et.getWindowToken(), 0);	
		}
		for(int i=0;i<matrs.length;i++){
			for(int j=0;j<matrs[1].length;j++){
				if(matrs[i][j]!=3){matrs[i][j]=0;}
			}
		}
		QuesInt=-1;
		qtv.setText("");
		//все ли клетки заполнены
		for(int z=0;z<optc;z++){
			// The first empty linked cell ends the scan with allu false, leaving onmove as it was.
			if(linku[z]=='.'){
				allu=false;
				return;
			}
		}
		allu=true;
		onmove=false;
	  }
	  
	  //выбор слова по касанию
	  //сначала пробует горизонтальное слово, затем вертикальное
	  public boolean selectcells(int mx, int my){
		 // mx and my are used directly as pixel positions on the whole field at the current scale;
		 // the cell is position/(CELL_SIDE/scale), with no MX or MY added here.
		 boolean r=false;
		 try{		 
		 // seln alternates, so a tap on a crossing cell picks the horizontal word and the next tap
		 // on it picks the vertical one. Tapping a solved cell returns false and changes nothing.
		 //вертикального слова нет, пробуем горизонтальное
		 if(seln==1 && matrw[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))]==0){seln=0;}
		 if(seln==0){
		  // Horizontal case: the tapped cell has to belong to a horizontal word. If that word is
		  // already solved (mark 3), the method returns false and leaves the selection as it was.
		  if(matrh[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))]!=0){
		   //проверка на старые слова
		   if(matrs[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))]!=3){	      
		      //обнуление массива со старыми словами
		      nullSel();
		      //включаем ввод
		   	  skey=true;
		      //выделение слова
		   	  for(int i=(int)(mx/(CELL_SIDE/scale));i<matrh[1].length && matrh[(int)(my/(CELL_SIDE/scale))][i]==
		   			    matrh[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))];i++){
		   		  // Marks the word from the tapped cell to its right end, then (next loop) to its
		   		  // left end, across cells with the same question number. Solved cells keep their
		   		  // mark 3.
		   		  if(matrs[(int)(my/(CELL_SIDE/scale))][i]!=3){matrs[(int)(my/(CELL_SIDE/scale))][i]=1;}
		   	  }
		   	  for(int i=(int)(mx/(CELL_SIDE/scale));i>-1 && matrh[(int)(my/(CELL_SIDE/scale))][i]==
		   			    matrh[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))];i--){
		   		  if(matrs[(int)(my/(CELL_SIDE/scale))][i]!=3){matrs[(int)(my/(CELL_SIDE/scale))][i]=1;}
		   	  }
		      //текущая клетка
		   	  matrs[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))]=2;
		   	  //направление слова: вправо
		   	  napr=0;
		   	  //заносим состояние
		   	  poswx=(int)(mx/(CELL_SIDE/scale));
		   	  // poswx and poswy hold the tapped cell, not the first cell of the word, so typing
		   	  // starts where the player tapped.
		   	  poswy=(int)(my/(CELL_SIDE/scale));
		   	  wri=0;
		   	  //устанавливаем новый вопрос
		   	  QuesInt=matrh[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))];
		   	  // Shows the question for the word just chosen.
		   	  qtv.setText(quest[QuesInt-1]);
		   	  //разблокировка клавиатуры
		   	  showkeyboard=true;
		   	  // In system-keyboard mode, et gets focus and the text "0", fully selected, and the
		   	  // soft keyboard is forced open.
		   	  if(ensyskey){
		   	  et.clearFocus();
		   	  et.requestFocus();
		   	  et.setText("0");
		   	  et.selectAll();
		      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		      imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
		   	  }
		   	  // Set before MoveToCenter, which therefore aligns the tapped column with the left
		   	  // edge for horizontal words.
		   	  seln=1;
		   	  //двигаем в центр экрана
		   	  MoveToCenter(poswy,poswx);
		   	  // Returns true at once, so the clean-up steps at the end of the method do not run.
		   	  return true;
		   }
		   else{return r;}
		  }
		  else{
			  //горизонтального слова нет, пробуем вертикальное
			seln=1;  
		  }
		 }		 
		 // Reached either when the horizontal test found no word or when seln was already 1.
		 if(seln==1){
		  //проверка на правильный ввод
		  if(matrw[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))]!=0){
		   //проверка на старые слова
		   if(matrs[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))]!=3){
		      // Set back to 0 before MoveToCenter, which therefore centres the tapped column for
		      // vertical words, and so the next tap tries horizontal again.
		      seln=0;	    
		      //обнуление массива со старыми словами
		      nullSel();
		   	  //включаем ввод
		   	  skey=true;
		      //выделение слова
		   	  for(int i=(int)(my/(CELL_SIDE/scale));i<matrw.length && matrw[i][(int)(mx/(CELL_SIDE/scale))]==
		   			    matrw[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))];i++){			      
			      if(matrs[i][(int)(mx/(CELL_SIDE/scale))]!=3){matrs[i][(int)(mx/(CELL_SIDE/scale))]=1;}
		   	  }
		   	  for(int i=(int)(my/(CELL_SIDE/scale));i>-1 && matrw[i][(int)(mx/(CELL_SIDE/scale))]==
		   			    matrw[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))];i--){
			      if(matrs[i][(int)(mx/(CELL_SIDE/scale))]!=3){matrs[i][(int)(mx/(CELL_SIDE/scale))]=1;}
		   	  }
		      //текущая клетка
		   	  matrs[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))]=2;
		   	  //направление слова: вниз
		   	  napr=1;
		   	  //заносим состояние
		   	  poswx=(int)(mx/(CELL_SIDE/scale));
		   	  poswy=(int)(my/(CELL_SIDE/scale));
		   	  wri=0;
		   	  //устанавливаем новый вопрос
		   	  QuesInt=matrw[(int)(my/(CELL_SIDE/scale))][(int)(mx/(CELL_SIDE/scale))];
		   	  qtv.setText(quest[QuesInt-1]);
		   	  //разблокировка клавиатуры
		   	  showkeyboard=true;
		   	  if(ensyskey){
			   	  et.clearFocus();
			   	  et.requestFocus();
			   	  et.setText("0");
			   	  et.selectAll();
			      InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			      imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);		   	  
		   	  }
		   	  //двигаем в центр экрана
		   	  MoveToCenter(poswy,poswx);
		   	  r=true;
		   }
		   // true when a vertical word was selected, false when the tapped cell was already
		   // solved.
		   return r;
		  }
		 }
		 }
		 catch(Throwable th){}
		 // Reached when the cell has no word in either direction, or when a tap outside the grid
		 // throws an index error that is caught above. The selection is cleared and the keyboard
		 // hidden.
		 seln=0;
		 nullSel();
		 onmove=false;
		 skey=false;
		 showkeyboard=false;
		 return r;
	  }
	  

	  //перемещение экрана к символу.
	  private final void MoveToCenter(int y, int x){
		  //keyboarddy- сдвиг экрана вверх если открыта клавиатура
		  int keyboarddy=(HEIGHT+rll.getHeight()-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth())/2;
		  // With scale 2 and x=5 the column starts at 135 px; with seln 1 that becomes the left
		  // edge of the view. Otherwise half the width is taken off, so on a 480-wide view
		  // MMX=-105 and the column's left edge lands at 240.
		  if(seln==1){MMX=(int)(x*(CELL_SIDE/scale));}
		  else{MMX=(int)(x*(CELL_SIDE/scale)-WIDTH/2.0);}
		  if(ensyskey){
              // With keyboarddy = (HEIGHT + rll height − keyboard height)/2, the bottom of the row
              // lands at 0.8*HEIGHT − keyboarddy. For example, with HEIGHT 800, rll 100 and
              // keyboard 200, keyboarddy is 350 and the row's bottom lands at 290.
              MMY = (int) ((y + 1) * (CELL_SIDE / scale) - HEIGHT * 0.8 + keyboarddy);
          }
		  else{
            // With the drawn keyboard, the bottom of the row lands at HEIGHT − keyboarddy, which
            // is 450 with the same numbers. No target is clamped, so MMX and MMY can be negative.
            MMY = (int) ((y + 1) * (CELL_SIDE / scale) - HEIGHT + keyboarddy);
        }
		  // Switches update() back to 50 ms steps toward the new target.
		  mMoveDelay=50;
		  onmove=true;
	 }
    
	  //проверка
	  public boolean getskey(){return skey;}
	 
	  //проверяет все слова построчно
	  public void allselright(){
		  // Runs selright on every cell not yet marked solved, so every fully correct word that
		  // passes through such a cell gets mark 3. As a side effect, 'ё' is rewritten to 'е'
		  // wherever the two matrices differ by it.
		  for(int i=0;i<matrr.length;i++){
			  for(int j=0;j<matrr[1].length;j++){
				  if(matrs[i][j]!=3){
					  selright(i, j);
				  }
			  }
		  }
      }
	 
	 //проверка на правильность слов, проходящих через клетку
	 //возвращает 0,1,2 или 3
	 //           1 - правильное слово horizontal
	 //           2 - правильное слово vertical
	 //           3 - правильное слово horizontal и vertical
	 //ё считается равной е
	 private int selright(int y, int x){
		 // r records whether a wrong cell was found; it is reset between the horizontal and
		 // vertical checks.
		 boolean r=false;
		 int rk=0; //то что возвращаем
		 int i;
		  try{
		   if(matrh[y][x]!=0){	 
			// Walks right from x while cells have any horizontal number, not only the same number,
			// so two horizontal words that touch end to end are checked as one run.
			try{for(i=x;i<matrh[1].length && matrh[y][i]!=0;i++){
		   	  			if(matrr[y][i]!=matru[y][i]){
		    			    // A mismatch where either side is 'ё' is fixed by writing 'е' into the
		    			    // matrix itself, and the cell is compared again. For example, answer
		    			    // 'ёж' against player 'еж' turns the answer cell into 'е', and the
		    			    // cell then matches.
		    			    if(matrr[y][i]=='ё'){
		    			    	matrr[y][i]='е';
			    			    if(matrr[y][i]==matru[y][i]){
			    			    	continue;
			    			    }
		    			    }
		    			    if(matru[y][i]=='ё'){
		    			    	matru[y][i]='е';
			    			    if(matrr[y][i]==matru[y][i]){
			    			    	continue;
			    			    }
		    			    }
		   	  				r=true;break;
		   	  			}
		   	  		}
			 	}
			 	catch(Throwable th){Toast.makeText(getContext(), "1.1:"+th.getMessage(), Toast.LENGTH_LONG).show();}
		   	  // The left walk runs only when the right walk found no wrong cell.
		   	  try{for(i=x;!r && i>-1 && matrh[y][i]!=0;i--){
		   	  		if(matrr[y][i]!=matru[y][i]){
		    			if(matrr[y][i]=='ё'){
		    				matrr[y][i]='е';
			    			if(matrr[y][i]==matru[y][i]){
			    				continue;
			    			}
			    		}
		    			if(matru[y][i]=='ё'){
		    				matru[y][i]='е';
			    			if(matrr[y][i]==matru[y][i]){
			    				continue;
			    			}
			    			
			    		}
		   	  			r=true;break;	
		   	  		}
		   	  	}
			 	}
			 	catch(Throwable th){Toast.makeText(getContext(), "1.2:"+th.getMessage(), Toast.LENGTH_LONG).show();}
		   	  // The whole run is correct, so every cell of it, including crossing cells, is marked
		   	  // solved (3).
		   	  if(r==false){	   	  
		   		try{for(i=x;i<matrh[1].length && matrh[y][i]!=0;i++){
		   	  		matrs[y][i]=3;
		   	  	}
		   	  	for(i=x;i>-1 && matrh[y][i]!=0;i--){
		   	  		matrs[y][i]=3;
		   	  	} 	
			 	rk=1;
			 	}
		   		catch(Throwable th){Toast.makeText(getContext(), "1.3:"+th.getMessage(), Toast.LENGTH_LONG).show();}
		   	  }
		   	  r=false;
		   }
		  }
		  catch(Throwable th){Toast.makeText(getContext(), "1:"+th.getMessage(), Toast.LENGTH_LONG).show();}

		  try{
	   	  // The same two walks and ё rule, along the column, using matrw.
	   	  if(matrw[y][x]!=0){	   	   
	   		  try{for(i=y;i<matrw.length && matrw[i][x]!=0;i++){
	   	  			if(matrr[i][x]!=matru[i][x]){
			    		if(matrr[i][x]=='ё'){
			    			matrr[i][x]='е';
				    		if(matrr[i][x]==matru[i][x]){
				    			continue;
				    		}
				    	}
			    		if(matru[i][x]=='ё'){
			    			matru[i][x]='е';
				    		if(matrr[i][x]==matru[i][x]){
				    			continue;
				    		}
			    		}
	   	  				r=true;break;	
	   	  			}
	   	  		}
	   	  		}
	   		  	catch(Throwable th){Toast.makeText(getContext(), "2.1:"+th.getMessage(), Toast.LENGTH_LONG).show();}
	   		 try{for(i=y;!r && i>-1 && matrw[i][x]!=0;i--){
	   	  			if(matrr[i][x]!=matru[i][x]){	   	  		  
				    		if(matrr[i][x]=='ё'){
				    		matrr[i][x]='е';
					    		if(matrr[i][x]==matru[i][x]){
					    			continue;
					    		}
					    	}
				    		if(matru[i][x]=='ё'){
				    		matru[i][x]='е';
					    		if(matrr[i][x]==matru[i][x]){
				    				continue;
				    			}
					    	}
	   	  				r=true;break;
	   	  			}
	   	  		}
			 }
	   		  	catch(Throwable th){Toast.makeText(getContext(), "2.2:"+th.getMessage(), Toast.LENGTH_LONG).show();}
	   		 if(r==false){
	   		  try{for(i=y;i<matrw.length && matrw[i][x]!=0;i++){
	   	  		matrs[i][x]=3;}
	   	  		for(i=y;i>-1 && matrw[i][x]!=0;i--){
	   	  		matrs[i][x]=3;}
	   	  		// 3 when both directions are solved, otherwise 2.
	   	  		if(rk==1){rk=3;}
	   	  		else{rk=2;}
	   	  	}
	    		catch(Throwable th){Toast.makeText(getContext(), "2.3:"+th.getMessage(), Toast.LENGTH_LONG).show();}

	   		 }
	   	  } 
		 }
		 catch(Throwable th){Toast.makeText(getContext(), "2:"+th.getMessage(), Toast.LENGTH_LONG).show();}
		 return rk;		  
	 }

	 //добавляет букву в текущее слово
	 //c=='0' - без записи буквы, c=='.' - шаг назад
	 public boolean addChar(int c){
		 // '0' re-checks the current cell without writing. '.' is written like
		 // a letter, so it blanks the cell before stepping back. Returns false when input ends,
		 // because the word was solved or its last cell was passed. Returns true otherwise,
		 // including when no word is being entered.
		 boolean r=true;
		 // tt receives the selright result for the current cell: 1 horizontal solved, 2 vertical
		 // solved, 3 both.
		 int tt;
		 if(skey){
		 // napr 0 walks along the row through poswx+wri; the else branch does the same along the
		 // column through poswy+wri.
		 if(napr==0){
			// The letter goes into matru at the current cell; selright then checks both words
			// through that cell and may mark them solved.
			if(c!='0'){matru[poswy][poswx+wri]=(char)c;}
		  	tt=selright(poswy,poswx+wri);
		  	// Keeps the drawing copy in linku in step with matru; '0' writes nothing, so it skips
		  	// this.
		  	for(int z=0;c!='0' && z<optc;z++){
		  		if(linkx[z]==poswx+wri && linky[z]==poswy){
		  			linku[z]=(char)c;
		  			break;
		  		}
		  	}
		 	// A solved horizontal word ends input and clears the selection.
		 	if(tt!=1 && tt!=3){}
		 	else{skey=false;wri=0;nullSel();return false;}
			 // tt 2 means only the crossing vertical word was just solved, so the cell keeps its
			 // mark 3; otherwise it goes from current (2) back to selected (1).
			 if(tt!=2){matrs[poswy][poswx+wri]=1;}
			 // Moves the field to show the cell just written.
			 MoveToCenter(poswy,poswx+wri);
			 if(c=='.'){
			   // Step back: if the cell to the left is part of a horizontal word, move onto it,
			   // then keep going left over solved cells. For example, from poswx=4 with cell 3
			   // solved and cell 2 open, wri ends at -2.
			   if(poswx+wri!=0 && matrh[poswy][poswx+wri-1]!=0){
				   wri--;
				   while(poswx+wri>-1 && matrh[poswy][poswx+wri]!=0 &&
						   matrs[poswy][poswx+wri]==3){wri--;}
			   }
			   // Clamps at column 0, then moves right again past any solved cells.
			   if(poswx+wri<0){wri=-poswx;}
			   while(matrs[poswy][poswx+wri]==3){wri++;}
			 }
			 else{wri++;
			   // Forward step: skips solved cells, so input lands on the next open cell of the
			   // word.
			   while(poswx+wri<matrr[1].length && matrh[poswy][poswx+wri]!=0 &&
					   matrs[poswy][poswx+wri]==3){wri++;}		 
			 }
			 try{
			 // Moving past the row's end or onto a cell with no horizontal word ends input; an
			 // index error here is caught and skipped.
			 if(poswx+wri==matrh[1].length || matrh[poswy][poswx+wri]==0){
				 skey=false;wri=0;nullSel();
				 return false;
			 }
			 }
			 catch(Throwable th){}
			 // The new position becomes the current cell (mark 2).
			 try{matrs[poswy][poswx+wri]=2;}
			 catch(Throwable th){}
		 }
		 else{
			// Vertical case: same steps as above, using rows, matrw, tt 2 for own-word solved and
			// tt 1 for the crossing word.
			if(c!='0'){matru[poswy+wri][poswx]=(char)c;}
		  	tt=selright(poswy+wri,poswx);
		  	for(int z=0;c!='0' && z<optc;z++){
		  		if(linkx[z]==poswx && linky[z]==poswy+wri){
		  			linku[z]=(char)c;
		  			break;
		  		}
		  	}
		 	if(tt!=2 && tt!=3){}
		 	else{skey=false;wri=0;nullSel();return false;}
			 if(tt!=1){matrs[poswy+wri][poswx]=1;}
			 MoveToCenter(poswy+wri,poswx);
			 if(c=='.'){
			   if(poswy+wri!=0 && matrw[poswy+wri-1][poswx]!=0){
				   wri--;
				   while(poswy+wri>-1 && matrw[poswy+wri][poswx]!=0 &&
						   matrs[poswy+wri][poswx]==3){wri--;}
			   }
			   if(poswy+wri<0){wri=-poswy;}
			   while(matrs[poswy+wri][poswx]==3){wri++;}
			 }
			 else{wri++;
			   while(poswy+wri<matrr.length && matrw[poswy+wri][poswx]!=0 &&
					   matrs[poswy+wri][poswx]==3){wri++;}		 
			 }
			 try{
			 if(poswy+wri==matrw.length || matrw[poswy+wri][poswx]==0){
				 skey=false;wri=0;nullSel();
				 return false;
			 }
			 }
			 catch(Throwable th){}
			 try{matrs[poswy+wri][poswx]=2;}
			 catch(Throwable th){}
		 }
	 }
	 // true when input continues or when no word was selected.
	 return r;
		 }
	 
	 //вырезает нажатую клавишу из изображения клавиатуры в CKey
	 //sour.left и sour.right задаются вызывающим методом
	 private void createCKey(){
		// Copies one key from the keyboard image into CKey, stretched to CKey's size. The row band
		// is one third of the image height, starting 2 px down; for example, a height of 250 and
		// ykey 1 give rows 85 to 166.
		Canvas c=new Canvas(CKey);
		sour.top=BKeyboard.getHeight()/3*ykey+2;
	    sour.bottom=BKeyboard.getHeight()/3*(ykey+1);
	    dest.left=0;
        dest.top=0;
        dest.right=CKey.getWidth();
        dest.bottom=CKey.getHeight();
        c.drawBitmap(BKeyboard, sour, dest, mPaint);
	 }
	 
	 //x, y - координаты касания
	 public boolean ViewKeyUp(int x, int y) {
		 // Release enters the letter; ViewKeyEvent handles the press and only prepares the popup
		 // image. Both return false when the touch is above the keyboard or the keyboard is
		 // hidden.
		 return langRu ? ViewKeyUpRu(x,y) : ViewKeyUpEn(x,y);
	 }
	 
	 /**
	  * Picks the layout by langRu, as ViewKeyUp does, so both must see the same langRu.
	  */
	 public boolean ViewKeyEvent(int x, int y) {
		 return langRu ? ViewKeyEventRu(x,y) : ViewKeyEventEn(x,y);
	 }

	 
	 // ---------------- ENGLISH ---------------------//	
	 
	 private boolean ViewKeyUpEn(int x, int y) {
		 	// In system-keyboard mode the touch is consumed and nothing is typed.
		 	if(ensyskey){return true;}
		 	// shy is the keyboard's height on screen and py the touch's distance below its top
		 	// edge.
		 	if(showkeyboard){
		 	//высота клавиатуры на экране
		 	int shy=WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth();
		 	//позиция y относительно верха клавиатуры	 	
		 	int py=y-HEIGHT+shy;
		 	if(py<0){
		 		return false;
		 	}
		 	// Rows split at fractions 0.3443 and 0.6677 of the keyboard height. A touch inside a
		 	// row that misses every key still returns true.
		 	if(py>=0 && py<shy*0.3443113){
		 	//верхний ряд
		 		if(x>=0 && x<(WIDTH*0.0979)){
		 		// Top row: ten keys, each about a tenth of the width. For example, on a 480-wide
		 		// view x=100 lies between 95 and 144 and gives 'e'.
		 		addChar('q');
		         return true;}
		 		if(x>=WIDTH*0.0979 && x<(WIDTH*0.197917)){
		 		addChar('w');
		         return true;}
		 		if(x>=WIDTH*0.197917 && x<(WIDTH*0.3)){
		 		addChar('e');
		         return true;}
		 		if(x>=WIDTH*0.3 && x<(WIDTH*0.397916667)){
		 		addChar('r');
		         return true;}
		 		if(x>=WIDTH*0.397916667 && x<(WIDTH*0.497916667)){
		 		addChar('t');
		         return true;}
		 		if(x>=WIDTH*0.497916667 && x<(WIDTH*0.597916667)){
		 		addChar('y');
		         return true;}
		 		if(x>=WIDTH*0.597916667 && x<(WIDTH*0.7)){
		 		addChar('u');
		         return true;}
		 		if(x>=WIDTH*0.7 && x<(WIDTH*0.797916667)){
		 		addChar('i');
		         return true;}
		 		if(x>=WIDTH*0.797916667 && x<(WIDTH*0.897916667)){
		 		addChar('o');
		         return true;}
		 		if(x>=WIDTH*0.897916667 && x<WIDTH){
		 		addChar('p');
		         return true;}
		 		return true;
		 	}
		 	// Middle row: nine keys, each about 0.11 of the width.
		 	if(py>shy*0.3443113 && py<=shy*0.6676647){
		 	//средний ряд
		 		if(x>=0 && x<(WIDTH*0.11041)){addChar('a'); return true;}
		 		if(x>=WIDTH*0.11041 && x<(WIDTH*0.22083)){addChar('s'); return true;}
		 		if(x>=WIDTH*0.22083 && x<(WIDTH*0.33125)){addChar('d'); return true;}
		 		if(x>=WIDTH*0.33125 && x<(WIDTH*0.4416)){addChar('f'); return true;}
		 		if(x>=WIDTH*0.4416 && x<(WIDTH*0.55416)){addChar('g'); return true;}
		 		if(x>=WIDTH*0.55416 && x<(WIDTH*0.667)){addChar('h'); return true;}
		 		if(x>=WIDTH*0.667 && x<(WIDTH*0.777083333)){addChar('j'); return true;}
		 		if(x>=WIDTH*0.777083333 && x<(WIDTH*0.8875)){addChar('k'); return true;}
		 		if(x>=WIDTH*0.8875 && x<WIDTH){addChar('l'); return true;}
		 		return true;
		 	}
		 	// Bottom row: seven letters with the same widths, then one wider key.
		 	if(py>shy*0.6676647 && py<=shy){
		 	//нижний ряд
		 		if(x>=0 && x<(WIDTH*0.11041)){addChar('z'); return true;}
		 		if(x>=WIDTH*0.11041 && x<(WIDTH*0.22083)){addChar('x'); return true;}
		 		if(x>=WIDTH*0.22083 && x<(WIDTH*0.33125)){addChar('c'); return true;}
		 		if(x>=WIDTH*0.33125 && x<(WIDTH*0.4416)){addChar('v'); return true;}
		 		if(x>=WIDTH*0.4416 && x<(WIDTH*0.55416)){addChar('b'); return true;}
		 		if(x>=WIDTH*0.55416 && x<(WIDTH*0.667)){addChar('n'); return true;}
		 		if(x>=WIDTH*0.667 && x<(WIDTH*0.777083333)){addChar('m'); return true;}
		 		// The wide last key of the bottom row sends '.', the step-back code.
		 		if(x>=WIDTH*0.777083333 && x<=(WIDTH)){addChar('.'); return true;}
		 		return true;
		 	}
		 }
		 return false;
	 }
	 
	 /**
	  * Same key areas as ViewKeyUpEn. The row goes into ykey, the key index into xkey, and the
	  * key's share of the width is copied to sour.left and sour.right in image pixels, so
	  * createCKey cuts out the matching part of the bitmap.
	  */
	 public boolean ViewKeyEventEn(int x, int y){
		if(ensyskey){return true;}
		if(showkeyboard){
			//высота клавиатуры на экране
			int shy=WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth();
			//позиция y относительно верха клавиатуры	 	
			int py=y-HEIGHT+shy;
			if(py<0){return false;}
			// ykey selects the row band used by createCKey and by the popup position in onDraw.
			if(py>=0 && py<shy*0.3443113){
			//верхний ряд
				ykey=0;
				if(x>=0 && x<(WIDTH*0.0979)){
				xkey=0;
				sour.left=0;
				sour.right=(int)(BKeyboard.getWidth()*0.0979);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.0979 && x<(WIDTH*0.197917)){
				xkey=1;
				sour.left=(int)(BKeyboard.getWidth()*0.0979);
				sour.right=(int)(BKeyboard.getWidth()*0.197917);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.197917 && x<(WIDTH*0.3)){
				xkey=2;
				sour.left=(int)(BKeyboard.getWidth()*0.197917);
				sour.right=(int)(BKeyboard.getWidth()*0.3);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.3 && x<(WIDTH*0.397916667)){
				xkey=3;
				sour.left=(int)(BKeyboard.getWidth()*0.3);
				sour.right=(int)(BKeyboard.getWidth()*0.397916667);
				createCKey();				
				return true;}
				if(x>=WIDTH*0.397916667 && x<(WIDTH*0.497916667)){
				xkey=4;
				sour.left=(int)(BKeyboard.getWidth()*0.397916667);
				sour.right=(int)(BKeyboard.getWidth()*0.497916667);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.497916667 && x<(WIDTH*0.597916667)){
				xkey=5;
				sour.left=(int)(BKeyboard.getWidth()*0.497916667);
				sour.right=(int)(BKeyboard.getWidth()*0.597916667);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.597916667 && x<(WIDTH*0.7)){
				xkey=6;
				sour.left=(int)(BKeyboard.getWidth()*0.597916667);
				sour.right=(int)(BKeyboard.getWidth()*0.7);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.7 && x<(WIDTH*0.79791667)){
				xkey=7;
				sour.left=(int)(BKeyboard.getWidth()*0.7);
				sour.right=(int)(BKeyboard.getWidth()*0.79791667);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.79791667 && x<(WIDTH*0.89791667)){
				xkey=8;
				sour.left=(int)(BKeyboard.getWidth()*0.79791667);
				sour.right=(int)(BKeyboard.getWidth()*0.89791667);
				createCKey();
				return true;
				}
				if(x>=WIDTH*0.89791667 && x<WIDTH){
				xkey=9;
				sour.left=(int)(BKeyboard.getWidth()*0.89791667);
				sour.right=BKeyboard.getWidth();
				createCKey();
				return true;
				}
				return true;
			}
			if(py>shy*0.3443113 && py<=shy*0.6676647){
			//средний ряд
				ykey=1;
				if(x>=0 && x<(WIDTH*0.11041)){
				xkey=0;
				sour.left=0;
				sour.right=(int)(BKeyboard.getWidth()*0.11041);
				createCKey();
				return true;}
				if(x>=WIDTH*0.11041 && x<(WIDTH*0.22083)){
					xkey=1;sour.left=(int)(BKeyboard.getWidth()*0.11041);
					sour.right=(int)(BKeyboard.getWidth()*0.22083);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.22083 && x<(WIDTH*0.33125)){
					xkey=2;sour.left=(int)(BKeyboard.getWidth()*0.22083);
					sour.right=(int)(BKeyboard.getWidth()*0.33125);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.33125 && x<(WIDTH*0.4416)){
					xkey=3;sour.left=(int)(BKeyboard.getWidth()*0.33125);
					sour.right=(int)(BKeyboard.getWidth()*0.4416);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.4416 && x<(WIDTH*0.55416)){
					xkey=4;sour.left=(int)(BKeyboard.getWidth()*0.4416);
					sour.right=(int)(BKeyboard.getWidth()*0.55416);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.55416 && x<(WIDTH*0.667)){
					xkey=5;sour.left=(int)(BKeyboard.getWidth()*0.55416);
					sour.right=(int)(BKeyboard.getWidth()*0.667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.667 && x<(WIDTH*0.777083333)){
					xkey=6;sour.left=(int)(BKeyboard.getWidth()*0.667);
					sour.right=(int)(BKeyboard.getWidth()*0.777083333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.777083333 && x<(WIDTH*0.8875)){
					xkey=7;sour.left=(int)(BKeyboard.getWidth()*0.777083333);
					sour.right=(int)(BKeyboard.getWidth()*0.8875);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.8875 && x<WIDTH){
					xkey=8;sour.left=(int)(BKeyboard.getWidth()*0.8875);
					sour.right=BKeyboard.getWidth();
					createCKey(); 
					return true;}
				return true;
			}
			if(py>shy*0.6676647 && py<=shy){
			//нижний ряд
				ykey=2;
				if(x>=0 && x<(WIDTH*0.11041)){
					xkey=0;sour.left=0;
					sour.right=(int)(BKeyboard.getWidth()*0.11041);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.11041 && x<(WIDTH*0.22083)){
					xkey=1;sour.left=(int)(BKeyboard.getWidth()*0.11041);
					sour.right=(int)(BKeyboard.getWidth()*0.22083);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.22083 && x<(WIDTH*0.33125)){
					xkey=2;sour.left=(int)(BKeyboard.getWidth()*0.22083);
					sour.right=(int)(BKeyboard.getWidth()*0.33125);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.33125 && x<(WIDTH*0.4416)){
					xkey=3;sour.left=(int)(BKeyboard.getWidth()*0.33125);
					sour.right=(int)(BKeyboard.getWidth()*0.4416);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.4416 && x<(WIDTH*0.55416)){
					xkey=4;sour.left=(int)(BKeyboard.getWidth()*0.4416);
					sour.right=(int)(BKeyboard.getWidth()*0.55416);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.55416 && x<(WIDTH*0.667)){
					xkey=5;sour.left=(int)(BKeyboard.getWidth()*0.55416);
					sour.right=(int)(BKeyboard.getWidth()*0.667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.667 && x<(WIDTH*0.777083333)){
					xkey=6;sour.left=(int)(BKeyboard.getWidth()*0.667);
					sour.right=(int)(BKeyboard.getWidth()*0.777083333);
					createCKey(); 
					return true;}
				// xkey 7 is the wide back key; onDraw gives it a wider, lower popup.
				if(x>=WIDTH*0.777083333 && x<WIDTH){
					xkey=7;sour.left=(int)(BKeyboard.getWidth()*0.777083333);
					sour.right=BKeyboard.getWidth();
					createCKey(); 
					return true;}
				return true;
			}
		}
		return false; 
	 }
	 
	 // ---------------- END ENGLISH -------------------//
	 
	 
	 // ---------------- RUSSIAN ------------------------//
	 
	 private boolean ViewKeyUpRu(int x, int y) {
		 	// Russian layout: eleven keys per row. The first is 0.0875 of the width and the rest
		 	// about 0.0917. The last key of the bottom row sends '.', the step-back code.
		 	if(ensyskey){return true;}
		 	if(showkeyboard){
		 	//высота клавиатуры на экране
		 	int shy=WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth();
		 	//позиция y относительно верха клавиатуры	 	
		 	int py=y-HEIGHT+shy;
		 	if(py<0){return false;}
		 	// Same row split as the English layout.
		 	if(py>=0 && py<shy*0.3443113){
		 		//верхний ряд
		 		if(x>=0 && x<(WIDTH*0.0875)){addChar('й'); return true;}
		 		if(x>=WIDTH*0.0875 && x<(WIDTH*0.1791667)){addChar('ц'); return true;}
		 		if(x>=WIDTH*0.1791667 && x<(WIDTH*0.2708333)){addChar('у'); return true;}
		 		if(x>=WIDTH*0.2708333 && x<(WIDTH*0.3625)){addChar('к'); return true;}
		 		if(x>=WIDTH*0.3625 && x<(WIDTH*0.4541667)){addChar('е'); return true;}
		 		if(x>=WIDTH*0.4541667 && x<(WIDTH*0.5458333)){addChar('н'); return true;}
		 		if(x>=WIDTH*0.5458333 && x<(WIDTH*0.6375)){addChar('г'); return true;}
		 		if(x>=WIDTH*0.6375 && x<(WIDTH*0.7291667)){addChar('ш'); return true;}
		 		if(x>=WIDTH*0.7291667 && x<(WIDTH*0.8208333)){addChar('щ'); return true;}
		 		if(x>=WIDTH*0.8208333 && x<(WIDTH*0.9125)){addChar('з'); return true;}
		 		if(x>=WIDTH*0.9125 && x<=WIDTH){addChar('х'); return true;}
		 		return true;
		 	}
		 	if(py>shy*0.3443113 && py<=shy*0.6676647){
		 		//средний ряд
		 		if(x>=0 && x<(WIDTH*0.0875)){addChar('ф'); return true;}
		 		if(x>=WIDTH*0.0875 && x<(WIDTH*0.1791667)){addChar('ы'); return true;}
		 		if(x>=WIDTH*0.1791667 && x<(WIDTH*0.2708333)){addChar('в'); return true;}
		 		if(x>=WIDTH*0.2708333 && x<(WIDTH*0.3625)){addChar('а'); return true;}
		 		if(x>=WIDTH*0.3625 && x<(WIDTH*0.4541667)){addChar('п'); return true;}
		 		if(x>=WIDTH*0.4541667 && x<(WIDTH*0.5458333)){addChar('р'); return true;}
		 		if(x>=WIDTH*0.5458333 && x<(WIDTH*0.6375)){addChar('о'); return true;}
		 		if(x>=WIDTH*0.6375 && x<(WIDTH*0.7291667)){addChar('л'); return true;}
		 		if(x>=WIDTH*0.7291667 && x<(WIDTH*0.8208333)){addChar('д'); return true;}
		 		if(x>=WIDTH*0.8208333 && x<(WIDTH*0.9125)){addChar('ж'); return true;}
		 		if(x>=WIDTH*0.9125 && x<=WIDTH){addChar('э'); return true;}
		 		return true;
		 	}
		 	if(py>shy*0.6676647 && py<=shy){
		 		//нижний ряд
		 		if(x>=0 && x<(WIDTH*0.0875)){addChar('ъ'); return true;}
		 		if(x>=WIDTH*0.0875 && x<(WIDTH*0.1791667)){addChar('я'); return true;}
		 		if(x>=WIDTH*0.1791667 && x<(WIDTH*0.2708333)){addChar('ч'); return true;}
		 		if(x>=WIDTH*0.2708333 && x<(WIDTH*0.3625)){addChar('с'); return true;}
		 		if(x>=WIDTH*0.3625 && x<(WIDTH*0.4541667)){addChar('м'); return true;}
		 		if(x>=WIDTH*0.4541667 && x<(WIDTH*0.5458333)){addChar('и'); return true;}
		 		if(x>=WIDTH*0.5458333 && x<(WIDTH*0.6375)){addChar('т'); return true;}
		 		if(x>=WIDTH*0.6375 && x<(WIDTH*0.7291667)){addChar('ь'); return true;}
		 		if(x>=WIDTH*0.7291667 && x<(WIDTH*0.8208333)){addChar('б'); return true;}
		 		if(x>=WIDTH*0.8208333 && x<(WIDTH*0.9125)){addChar('ю'); return true;}
		 		if(x>=WIDTH*0.9125 && x<=WIDTH){addChar('.'); return true;}
		 		return true;
		 	}
		 }
		 return false;
	 }
	 
	 /**
	  * Same as ViewKeyEventEn but with eleven keys per row, so xkey runs from 0 to 10 and onDraw
	  * places the popup on an 11-column grid.
	  */
	 private boolean ViewKeyEventRu(int x, int y){
		if(ensyskey){return true;}
		if(showkeyboard){
			//высота клавиатуры на экране
			int shy=WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth();
			//позиция y относительно верха клавиатуры	 	
			int py=y-HEIGHT+shy;
			if(py<0){return false;}
			if(py>=0 && py<shy*0.3443113){
			//верхний ряд
				ykey=0;
				if(x>=0 && x<(WIDTH*0.0875)){
				xkey=0;sour.left=0;
				sour.right=(int)(BKeyboard.getWidth()*0.0875);
				createCKey(); 
				return true;}
				if(x>=WIDTH*0.0875 && x<(WIDTH*0.1791667)){
					xkey=1;sour.left=(int)(BKeyboard.getWidth()*0.0875);
					sour.right=(int)(BKeyboard.getWidth()*0.1791667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.1791667 && x<(WIDTH*0.2708333)){
					xkey=2;sour.left=(int)(BKeyboard.getWidth()*0.1791667);
					sour.right=(int)(BKeyboard.getWidth()*0.2708333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.2708333 && x<(WIDTH*0.3625)){
					xkey=3;sour.left=(int)(BKeyboard.getWidth()*0.2708333);
					sour.right=(int)(BKeyboard.getWidth()*0.3625);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.3625 && x<(WIDTH*0.4541667)){
					xkey=4;sour.left=(int)(BKeyboard.getWidth()*0.3625);
					sour.right=(int)(BKeyboard.getWidth()*0.4541667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.4541667 && x<(WIDTH*0.5458333)){
					xkey=5;sour.left=(int)(BKeyboard.getWidth()*0.4541667);
					sour.right=(int)(BKeyboard.getWidth()*0.5458333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.5458333 && x<(WIDTH*0.6375)){
					xkey=6;sour.left=(int)(BKeyboard.getWidth()*0.5458333);
					sour.right=(int)(BKeyboard.getWidth()*0.6375);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.6375 && x<(WIDTH*0.7291667)){
					xkey=7;sour.left=(int)(BKeyboard.getWidth()*0.6375);
					sour.right=(int)(BKeyboard.getWidth()*0.7291667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.7291667 && x<(WIDTH*0.8208333)){
					xkey=8;sour.left=(int)(BKeyboard.getWidth()*0.7291667);
					sour.right=(int)(BKeyboard.getWidth()*0.8208333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.8208333 && x<(WIDTH*0.9125)){
					xkey=9;sour.left=(int)(BKeyboard.getWidth()*0.8208333);
					sour.right=(int)(BKeyboard.getWidth()*0.9125);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.9125 && x<=WIDTH){
					xkey=10;sour.left=(int)(BKeyboard.getWidth()*0.9125);
					sour.right=BKeyboard.getWidth();
					createCKey(); 
					return true;}
				return true;
			}
			if(py>shy*0.3443113 && py<=shy*0.6676647){
				//средний ряд
				ykey=1;
				if(x>=0 && x<(WIDTH*0.0875)){
				xkey=0;sour.left=0;
				sour.right=(int)(BKeyboard.getWidth()*0.0875);
				createCKey(); 
				return true;}
				if(x>=WIDTH*0.0875 && x<(WIDTH*0.1791667)){
					xkey=1;sour.left=(int)(BKeyboard.getWidth()*0.0875);
					sour.right=(int)(BKeyboard.getWidth()*0.1791667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.1791667 && x<(WIDTH*0.2708333)){
					xkey=2;sour.left=(int)(BKeyboard.getWidth()*0.1791667);
					sour.right=(int)(BKeyboard.getWidth()*0.2708333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.2708333 && x<(WIDTH*0.3625)){
					xkey=3;sour.left=(int)(BKeyboard.getWidth()*0.2708333);
					sour.right=(int)(BKeyboard.getWidth()*0.3625);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.3625 && x<(WIDTH*0.4541667)){
					xkey=4;sour.left=(int)(BKeyboard.getWidth()*0.3625);
					sour.right=(int)(BKeyboard.getWidth()*0.4541667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.4541667 && x<(WIDTH*0.5458333)){
					xkey=5;sour.left=(int)(BKeyboard.getWidth()*0.4541667);
					sour.right=(int)(BKeyboard.getWidth()*0.5458333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.5458333 && x<(WIDTH*0.6375)){
					xkey=6;sour.left=(int)(BKeyboard.getWidth()*0.5458333);
					sour.right=(int)(BKeyboard.getWidth()*0.6375);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.6375 && x<(WIDTH*0.7291667)){
					xkey=7;sour.left=(int)(BKeyboard.getWidth()*0.6375);
					sour.right=(int)(BKeyboard.getWidth()*0.7291667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.7291667 && x<(WIDTH*0.8208333)){
					xkey=8;sour.left=(int)(BKeyboard.getWidth()*0.7291667);
					sour.right=(int)(BKeyboard.getWidth()*0.8208333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.8208333 && x<(WIDTH*0.9125)){
					xkey=9;sour.left=(int)(BKeyboard.getWidth()*0.8208333);
					sour.right=(int)(BKeyboard.getWidth()*0.9125);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.9125 && x<=WIDTH){
					xkey=10;sour.left=(int)(BKeyboard.getWidth()*0.9125);
					sour.right=BKeyboard.getWidth();
					createCKey(); 
					return true;}
				return true;
			}
			if(py>shy*0.6676647 && py<=shy){
				//нижний ряд
				ykey=2;
				if(x>=0 && x<(WIDTH*0.0875)){
				xkey=0;sour.left=0;
				sour.right=(int)(BKeyboard.getWidth()*0.0875);
				createCKey(); 
				return true;}
				if(x>=WIDTH*0.0875 && x<(WIDTH*0.1791667)){
					xkey=1;sour.left=(int)(BKeyboard.getWidth()*0.0875);
					sour.right=(int)(BKeyboard.getWidth()*0.1791667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.1791667 && x<(WIDTH*0.2708333)){
					xkey=2;sour.left=(int)(BKeyboard.getWidth()*0.1791667);
					sour.right=(int)(BKeyboard.getWidth()*0.2708333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.2708333 && x<(WIDTH*0.3625)){
					xkey=3;sour.left=(int)(BKeyboard.getWidth()*0.2708333);
					sour.right=(int)(BKeyboard.getWidth()*0.3625);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.3625 && x<(WIDTH*0.4541667)){
					xkey=4;sour.left=(int)(BKeyboard.getWidth()*0.3625);
					sour.right=(int)(BKeyboard.getWidth()*0.4541667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.4541667 && x<(WIDTH*0.5458333)){
					xkey=5;sour.left=(int)(BKeyboard.getWidth()*0.4541667);
					sour.right=(int)(BKeyboard.getWidth()*0.5458333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.5458333 && x<(WIDTH*0.6375)){
					xkey=6;sour.left=(int)(BKeyboard.getWidth()*0.5458333);
					sour.right=(int)(BKeyboard.getWidth()*0.6375);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.6375 && x<(WIDTH*0.7291667)){
					xkey=7;sour.left=(int)(BKeyboard.getWidth()*0.6375);
					sour.right=(int)(BKeyboard.getWidth()*0.7291667);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.7291667 && x<(WIDTH*0.8208333)){
					xkey=8;sour.left=(int)(BKeyboard.getWidth()*0.7291667);
					sour.right=(int)(BKeyboard.getWidth()*0.8208333);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.8208333 && x<(WIDTH*0.9125)){
					xkey=9;sour.left=(int)(BKeyboard.getWidth()*0.8208333);
					sour.right=(int)(BKeyboard.getWidth()*0.9125);
					createCKey(); 
					return true;}
				if(x>=WIDTH*0.9125 && x<=WIDTH){
					xkey=10;sour.left=(int)(BKeyboard.getWidth()*0.9125);
					sour.right=BKeyboard.getWidth();
					createCKey(); 
					return true;}
				return true;
			}
		}
		return false; 
	 }
	 
	 //---------------------------- END RUSSIAN -------------------//
	 
     public void setSCKey(boolean sckey){sCKey=sckey;}
		
     @Override
     protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// The view's size is both the visible field and the size of the buffer bitmap.
    	WIDTH=w;
    	HEIGHT=h;
    	// The buffer is recreated at the new size before repainting, because newsetMBit draws into
    	// whatever bbo holds.
    	bbo=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        newsetMBit(MX, MY);
        // maxzoom depends on WIDTH and HEIGHT, so it is recomputed whenever they change.
        calczoom();
     }
	 //веcь экран	 
	 int WIDTH, HEIGHT;
	 
     @Override
     public void onDraw(Canvas canvas) {
         super.onDraw(canvas);
	         dest.left=0;
		     dest.top=0;
		     dest.right=WIDTH;
		     dest.bottom=HEIGHT;
		     sour.left=0;
		     sour.top=0;
		     sour.right=bbo.getWidth();
		     sour.bottom=bbo.getHeight();     		     
		     // The whole buffer is copied one to one, because it was created at the view's size.
		     canvas.drawBitmap(bbo, sour, dest, mPaint);
		     // The drawn keyboard appears only while a word is being entered and the system
		     // keyboard is not in use.
		     if(showkeyboard && !ensyskey){   
			     	sour.left=0;
			     	// Source row 0 of the keyboard image is skipped.
			     	sour.top=1;
			     	sour.right=BKeyboard.getWidth();
			     	sour.bottom=BKeyboard.getHeight();
				    dest.left=0;
				    dest.top=HEIGHT-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth();
				    dest.right=WIDTH;
				    dest.bottom=HEIGHT;
	                canvas.drawBitmap(BKeyboard, sour, dest, mPaint);
	                //всплывающая клавиша русской раскладки
	                if(sCKey && langRu){
				     	// Russian popup: keys are WIDTH/11 wide, and the popup spans two keys,
				     	// centred on the pressed key. At either edge it is pushed back inside
				     	// while keeping that width.
				     	sour.left=0;
				     	sour.top=0;
				     	sour.right=CKey.getWidth();
				     	sour.bottom=CKey.getHeight();
					    dest.left=WIDTH/11*xkey-WIDTH/22;
					    // The popup's bottom sits 5 px above the top of the pressed row and its
					    // height is 1.75 row heights. For example, with a keyboard 200 high on an
					    // 800-high view and ykey 0, the popup runs from 479 to 595.
					    dest.top=HEIGHT-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3+
					    		WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3*ykey-
					    		(int)(WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3.0*0.75)-5;
					    dest.right=WIDTH/11*xkey+WIDTH/11+WIDTH/22;
					    if(dest.left<0){
					        dest.left=0;
						    dest.right=WIDTH/11+WIDTH/11;
					    }
					    if(dest.right>WIDTH){
					    	dest.right=WIDTH;
						    dest.left=WIDTH-WIDTH/11-WIDTH/11;
					    }
					    dest.bottom=HEIGHT-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()+WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3*ykey-5;
		                canvas.drawBitmap(CKey, sour, dest, mPaint);
	                }
                    //всплывающая клавиша английской раскладки
	                if(sCKey && !langRu){
				     	// English popup: its width depends on the row, because the rows have
				     	// different key counts.
				     	sour.left=0;
				     	sour.top=0;
				     	sour.right=CKey.getWidth();
				     	sour.bottom=CKey.getHeight();
				     	//ширина клавиш зависит от ряда
					    switch(ykey){
					    // Top row uses ten columns; the popup spans from half a key left to one
					    // and a half keys right, and is clamped to a fifth of the width at the
					    // edges.
					    case 0:
						    dest.left=WIDTH/10*xkey-WIDTH/20;
						    	dest.right=WIDTH/10*xkey+(int)(WIDTH*0.15);
							    if(dest.left<0){
							    	dest.left=0;
							        dest.right=WIDTH/5;
							    }
							    if(dest.right>WIDTH){
							    	dest.right=WIDTH;
							        dest.left=WIDTH-WIDTH/5;
							    }
						    break;
					    // Middle row uses nine columns, with the same two-key span and edge
					    // clamping based on WIDTH/9.
					    case 1:
						    dest.left=WIDTH/9*xkey-WIDTH/18;
						    dest.right=WIDTH/9*xkey+WIDTH/6;
						    if(dest.left<0){
						    	dest.left=0;
						        dest.right=(int)(WIDTH/4.5);
						    }
						    if(dest.right>WIDTH){
						    	dest.right=WIDTH;
						        dest.left=WIDTH-(int)(WIDTH/4.5);
						    }
						    break;
					    // Bottom row: the wide key at xkey 7 gets a popup one column wider. At the
					    // right edge it is clamped to WIDTH/3.375, which is three columns.
					    case 2:
						    if(xkey==7){
							    dest.left=WIDTH/9*xkey-WIDTH/18;
							    dest.right=WIDTH/9*(xkey+1)+WIDTH/6;
							    if(dest.right>WIDTH){
							    	dest.right=WIDTH;
							        dest.left=WIDTH-(int)(WIDTH/3.375);
							    }
						    }
						    else{
							    dest.left=WIDTH/9*xkey-WIDTH/18;
							    dest.right=WIDTH/9*xkey+WIDTH/6;
							    if(dest.left<0){
							    	dest.left=0;
							        dest.right=(int)(WIDTH/4.5);
							    }
						    }
						    break;
					    }
					    dest.top=HEIGHT-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3+
					    		WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3*ykey-
					    		(int)(WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3.0*0.75)-5;
					    dest.bottom=HEIGHT-WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()+WIDTH*BKeyboard.getHeight()/BKeyboard.getWidth()/3*ykey-5;
					    //широкая последняя клавиша нижнего ряда рисуется ниже
					    if(ykey==2 && xkey==7){
					    	// The wide key's popup has its top lowered by a quarter of its height,
					    	// so it ends up shorter than the letter popups.
					    	dest.top+=(int)((dest.bottom-dest.top)*0.25);
					    }		    
		                canvas.drawBitmap(CKey, sour, dest, mPaint);
	                }
		     }
     }

}
