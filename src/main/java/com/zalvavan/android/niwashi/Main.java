/*
 * Main holds the whole app's shared state in static fields and runs a fixed-rate loop on a
 * background thread. Each frame, the loop asks the current Scene to process input and then draw
 * onto the SurfaceView. Touches are queued with queue() and drained with event(), both
 * synchronized on the class. The plan being edited is held in plan, while loadFile fills loading
 * instead. Helpers add, remove, select, drag, reorder and hit-test its Parts and mirror each
 * change into Photo. After mode, selection or view changes, setButton recomputes the toolbar. The
 * file helpers serialize the plan to .nws files.
 */
package com.zalvavan.android.niwashi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 本アプリの主要核
 */
final class Main {
	/**
	 * Several methods cast this to Activity and use it for dialogs, resources and preferences. It
	 * must be set before startThread, because initScenes reads preferences through it.
	 */
	public static Context context = null;
	/**
	 * Handler used to run code on the UI thread. setToast, openSetting and setButton skip posting
	 * when it or context is null, but setPhoto posts without checking.
	 */
	public static Handler guiHandler = null;

	// シーン
	public static final Scene MainSC = new MainScene();

	/**
	 * runLoop copies this into a local once per frame, so a scene switched by startScene mid-frame
	 * does not split one frame's process and draw across two scenes.
	 */
	private static Scene current;// 現在のシーン
    /**
     * A Java Thread can be started only once, so startThread builds a new one whenever this is
     * null or has terminated.
     */
    private static Thread thread;// ゲームループ用のスレッド
	// 秒間30フレームに設定
    public static final int FRAMES_PER_SECOND = 30;
    // 1フレームの時間(ミリ秒)を算出
    public static final int MILLIS_PER_FRAME = 1000 / FRAMES_PER_SECOND;

	// タッチ操作管理用のイベントリスト
	public static final Queue<MotionEventEx> events = new LinkedList<>();

	// 初期化の実行をするためスタートフラグ
	public static boolean first = true;

	// スクリーンの幅と高さ 初期化時に取得
	public static SurfaceView sview = null;
	/**
	 * Set by setView. Used to place buttons and to scale screen-pixel drags into plan centimetres.
	 */
	public static int width;
	public static int height;

	/**
	 * The add modes (21 to 23) declared further down share the same mode field with these.
	 */
	public static final int MODE_PALM = 1;
	public static final int MODE_PARTS_ADD = 2;
	public static final int MODE_EDIT = 3;
	public static int mode = MODE_PALM;
	/**
	 * setMode copies the outgoing mode here before switching.
	 */
	public static int prev = MODE_EDIT;//前回のモード

	/**
	 * Values for camera, passed to plan.getCamera to pick which photo or view is used.
	 */
	public static final int IMG_PANDP = 1;//写真と平面図
	public static final int IMG_PHOTO = 2;//写真
	public static final int IMG_PLAN = 3;//平面図
	public static final int IMG_BANDA = 4;

	public static final int MODE_VIEW_PANDP = 1;
	public static final int MODE_VIEW_PHOTO = 2;
	public static final int MODE_VIEW_PLAN = 3;
	/**
	 * Chooses between the combined, photo-only and plan-only layouts. It changes how drags are
	 * scaled and which buttons show.
	 */
	public static int view = MODE_VIEW_PANDP;// 表示ポート
    public static int camera = IMG_PANDP;// 写真の選択
	/**
	 * Written by the snap routines on selection. getSelect reads the selected flag on each Parts,
	 * not this id.
	 */
	public static int selectId = 0;// 選択中の図形ID
	public static int editMode = MODE_EDIT;// 編集状態
	
	public static final int ACTIVE_PHOTO = 1;
	public static final int ACTIVE_PLAN = 2;
	/**
	 * In the combined view, this decides whether the photo toolbar shows. setMode forces
	 * ACTIVE_PLAN for the add modes.
	 */
	public static int active = ACTIVE_PHOTO;//アクティブウィンドウ
	
	/**
	 * When true, setButton shows the camera height and angle sliders and their knobs over the
	 * photo panel.
	 */
	public static boolean isPhotoSetting = false;//写真の設定表示
	public static boolean isDispGrid = true;//グリッドひょうじ
	public static boolean isDispTreeName = true;// 樹木名表示
	public static boolean isDispSize = false;// サイズ表示
	
	//使用ボタン
	public static Buttons buttons;

	public static final int MENU_SET_TREENAME = 1;
	public static final int MENU_SET_DISPSIZE = 2;
	
	/**
	 * Menu item ids for file actions.
	 */
	public static final int MENU_FILE_SAVE = 1;
	public static final int MENU_FILE_OPEN = 2;
	public static final int MENU_FILE_NEW = 3;
	public static final int MENU_FILE_DELETE = 4;
	public static final int MENU_FILE_IMPORT = 5;
	public static final int MENU_FILE_EXPORT = 6;

	/**
	 * Values read back by getImageAfter from the "imageafter" preference.
	 */
	public static final int AFTER_OPEN = 1;
	public static final int AFTER_SHARE = 2;
	public static final int AFTER_NONE = 3;
	

	//使用パネル
	public static Plan plan = null;
	/**
	 * loadFile stores the freshly read or blank plan here rather than in plan itself.
	 */
	public static Plan loading = null;
	public static CanvasPanel mainPanel = null;
	public static CanvasPanel photoBase = null;
	public static CanvasPanel photoPanel1 = null;
	public static CanvasPanel photoPanel2 = null;
	public static CanvasPanel planPanel = null;

	/**
	 * The only instance field. Every other piece of state on Main is static.
	 */
	public ArrayList<Parts> items = null;

	/**
	 * Results returned by snapParts: nothing hit, a different part newly selected, or the
	 * already-selected part grabbed.
	 */
	public static final int SNAP_NONE = 0;
	public static final int SNAP_SELECT = 1;//選択
	public static final int SNAP_GRIP = 2;//グリップ
	
	public static final int MODE_ADD_TREE = 21;
	public static final int MODE_ADD_GROUND = 22;
	public static final int MODE_ADD_FENCE = 23;
	/**
	 * Set by setView to 24 dp in pixels. moveParts starts a drag only after the finger passes this
	 * distance.
	 */
	public static int gripWidth = 0;//この幅以上動かすとドラッグ開始
	public static int toolWidth = 0;//ツールバーの幅

	/**
	 * Performs one-time setup on the first call: paints, part data, then the first scene. After
	 * that it only ensures a loop thread exists and is started.
	 */
	public static void startThread() {
		if (first) {
			initScenes();// シーン初期化
            Data.setPartsData(context);//パーツの初期化
			startScene(MainSC);// 最初のシーン
			first = false;
		}

		// A new thread object is needed here because a terminated Thread cannot be restarted.
		if ((thread == null) ||
					(thread.getState() == Thread.State.TERMINATED)) {
			// スレッドの指定
			thread = new Thread() {
				public void run() {
                    runLoop(); }
			};
		}

		// Calling start on a thread that is already running throws IllegalThreadStateException.
		// The exception is only logged, so a repeated startThread leaves the running loop alone.
		try {
			thread.start();
		} catch (IllegalThreadStateException e) {
			Log.v("Niwashi", "IllegalThreadStateException");
		}
	}

	/**
	 * runLoop notices the interrupt either at its top-of-loop check or when Thread.sleep throws.
	 * Clearing the field makes the next startThread build a fresh thread.
	 */
	public static void interruptThread() {
		Log.v("Niwashi", "interruptThread");
		if ((thread != null) &&
					(thread.getState() != Thread.State.TERMINATED)) {
			thread.interrupt();
			// 終了待ちのスレッドは再利用しない
			thread = null;
		}
	}

	/**
	 * Each pass runs process then draw for the current scene, then sleeps for whatever remains of
	 * the frame. It exits when the thread is interrupted.
	 */
	public static void runLoop() {
		Log.v("Niwashi", "Loop in thread will start.");
		for ( ; ; ) {
			// The flag is checked here because an interrupt that arrives while the loop is busy,
			// rather than asleep, does not throw.
			if (Thread.currentThread().isInterrupted()) {
				Log.v("Niwashi", "Thread is interrupted");
				break;
			}
			// ループ開始時間を取得する
            long start = System.currentTimeMillis();

            // 現在のシーンを取得する(startScene()で切り替わる可能性がある)
            final Scene scene = current;

            // 処理を実行するのはスクリーンがnullでない時だけにする
            if (sview != null) {
                // 処理実行
                scene.process(sview);

                // 描画する
                final SurfaceHolder holder = sview.getHolder();
                // lockCanvas returns null while the surface is not ready. In that case the frame
                // is not drawn, but process has already run.
                final Canvas cv = holder.lockCanvas();
                if (cv != null) {
                    try {
                        scene.draw(cv);
                    } finally {
                        // Unlocking in finally keeps the surface usable even if a scene's draw
                        // throws.
                        holder.unlockCanvasAndPost(cv);
                    }
                }
            }
            
            // 1フレームの処理時間を算出する
            long elapsed = System.currentTimeMillis() - start;

            // まだ余っているならスレッドを一旦停止
            long towait = MILLIS_PER_FRAME - elapsed;
            // Example: a 10 ms frame gives towait = 33 - 10 = 23 ms of sleep. A 40 ms frame gives
            // -7, so the next frame starts at once.
            if (0 >= towait) {
                continue;
            }
			try {
                // An interrupt during sleep throws, which ends the loop through the catch below.
                Thread.sleep(towait);
			} catch (InterruptedException e) {
				Log.v("Niwashi", "InterruptedException", e);
				break;
			}
		}
		Log.v("Niwashi", "runLoop End");
		// The field is cleared only if it still refers to this thread, so a newer thread started
		// after interruptThread is not lost.
		if (thread == Thread.currentThread()) thread = null;
	}

	/**
	 * Builds the static Paint objects on Parts that every part draws with, and resets the view and
	 * display flags. It must run before any part is drawn.
	 */
	public static void initScenes() {
		Log.v("Niwashi", "initScenes");
		

		Parts.text_paint=new Paint();
		Parts.text_paint.setColor(Color.BLACK);
		Parts.text_paint.setStyle(Style.FILL);
		Parts.text_paint.setTextSize(14);
		Parts.text_paint.setTypeface(Typeface.DEFAULT_BOLD);
		Parts.text_paint.setTextAlign(Paint.Align.CENTER);

		Parts.line_paint = new Paint();
		Parts.line_paint.setStyle(Style.STROKE);
		Parts.line_paint.setColor(Color.BLACK);
		Parts.line_paint.setStrokeWidth(Parts.thickness);
		Parts.line_select = new Paint();
		Parts.line_select.setStyle(Style.STROKE);
		Parts.line_select.setColor(Color.RED);
		// Selected lines are drawn red at twice the normal thickness.
		Parts.line_select.setStrokeWidth(Parts.thickness*2);
		Parts.line_gray = new Paint();
		Parts.line_gray.setStyle(Style.STROKE);
		Parts.line_gray.setColor(Color.GRAY);
		Parts.line_gray.setStrokeWidth(Parts.thickness);

		Parts.point_paint = new Paint();
		Parts.point_paint.setStyle(Style.FILL);
		Parts.point_paint.setColor(Color.BLACK);
		Parts.point_select = new Paint();
		Parts.point_select.setStyle(Style.FILL);
		Parts.point_select.setColor(Color.RED);

		Parts.poly_paint = new Paint();
		Parts.poly_paint.setStyle(Style.FILL);
		Parts.poly_paint.setColor(Color.WHITE);
		// Alpha 128 makes the polygon fill half-transparent white.
		Parts.poly_paint.setAlpha(128);
		Parts.fill_white = new Paint();
		Parts.fill_white.setStyle(Style.FILL);
		Parts.fill_white.setColor(Color.WHITE);
		Parts.fill_black = new Paint();
		Parts.fill_black.setStyle(Style.FILL);
		Parts.fill_black.setColor(Color.BLACK);
		
		view=MODE_VIEW_PANDP;
		active=ACTIVE_PHOTO;
		
		// The tree-name and size display settings persist through Data, so they are restored here
		// at startup.
		isDispTreeName = Data.getDispTreeName(context);
		isDispSize = Data.getDispSize(context);
	}
	
	/**
	 * 画面サイズ設定変更時にボタンの配置を再設定。
	 * @param setWidth
	 * @param setHeight
	 */
	public static void setView(int setWidth, int setHeight){
		// Records the screen size and recomputes every button rectangle. buttons, planPanel and
		// context must already be set.
		width = setWidth;
		height = setHeight;
        
        //ドラッグ開始と判定する移動幅
        gripWidth = Utl.getDpToPx(context.getResources(),24);
        //ツールバーボタンの幅
        toolWidth = Utl.getDpToPx(context.getResources(),context.getResources().getInteger(R.integer.tool_width));
    	//平面図パネルの上端
    	int p_top=0;
    	// In the combined view the edit toolbar sits just below the top of the plan panel.
    	// Otherwise it sits at the top of the screen.
    	if(view==MODE_VIEW_PANDP)p_top=planPanel.top;
    	
    	// Buttons fill right-to-left slots, each toolWidth wide with a 5 px gap and a 10 px
    	// margin. With width 1080 and toolWidth 100, CANCEL spans x 970..1070 and END spans
    	// 865..965.
    	buttons.get(Buttons.EDIT_CANCEL).setSize(new Rect(width - toolWidth * 1 - 10, p_top + 10, width - toolWidth * 0 - 10, p_top + 10 + toolWidth));
    	buttons.get(Buttons.EDIT_END).setSize(new Rect(width - toolWidth * 2 - 15, p_top + 10, width - toolWidth * 1 - 15, p_top + 10 + toolWidth));
    	// DELETE reuses CANCEL's rectangle and SETTING reuses END's. setButton shows CANCEL and
    	// END only in the fence mode, and DELETE and SETTING only in edit mode, so the pairs never
    	// appear together.
    	buttons.get(Buttons.EDIT_DELETE).setSize(new Rect(width - toolWidth * 1 - 10, p_top + 10, width - toolWidth * 0 - 10, p_top + 10 + toolWidth));
    	buttons.get(Buttons.EDIT_SETTING).setSize(new Rect(width - toolWidth * 2 - 15, p_top + 10, width - toolWidth * 1 - 15, p_top + 10 + toolWidth));
    	buttons.get(Buttons.EDIT_ADD).setSize(new Rect(width - toolWidth * 3 - 20, p_top + 10, width - toolWidth * 2 - 20, p_top + 10 + toolWidth));
    	buttons.get(Buttons.EDIT_DOWN).setSize(new Rect(width - toolWidth * 4 - 25, p_top + 10, width - toolWidth * 3 - 25, p_top + 10 + toolWidth));
    	buttons.get(Buttons.EDIT_UP).setSize(new Rect(width - toolWidth * 5 - 30, p_top + 10, width - toolWidth * 4 - 30, p_top + 10 + toolWidth));
    	buttons.get(Buttons.EDIT_LOCK).setSize(new Rect(width - toolWidth * 6 - 35, p_top + 10, width - toolWidth * 5 - 35, p_top + 10 + toolWidth));
    	
    	// The photo toolbar runs left to right from x = 15, each later button 5 px further apart,
    	// all at y = 10.
    	buttons.get(Buttons.PHOTO_GRID).setSize(new Rect(toolWidth * 0 + 10 + 5, 10, toolWidth * 1 + 10 + 5, 10 + toolWidth));
    	buttons.get(Buttons.PHOTO_SET).setSize(new Rect(toolWidth * 1 + 10 + 10, 10, toolWidth * 2 + 10 + 10, 10 + toolWidth));
    	buttons.get(Buttons.PHOTO_SETTING).setSize(new Rect(toolWidth * 2 + 10 + 15, 10, toolWidth * 3 + 10 + 15, 10 + toolWidth));

    	// The bottom-row buttons are 1.25 times toolWidth wide but toolWidth tall. For example,
    	// toolWidth 100 gives 125.
    	int button_width =(int)(toolWidth * 1.25);
    	// The zoom buttons sit flush together at the bottom right. With width 1080 and
    	// button_width 125, MINUS spans 695..820, PLUS 820..945 and FIT 945..1070.
    	buttons.get(Buttons.ZOOM_MINUS).setSize(new Rect(width - button_width * 3 - 10, height - toolWidth - 10, width - button_width * 2 - 10, height - 10));
    	buttons.get(Buttons.ZOOM_PLUS).setSize(new Rect(width - button_width * 2 - 10, height - toolWidth - 10, width - button_width * 1 - 10, height - 10));
    	buttons.get(Buttons.ZOOM_FIT).setSize(new Rect(width - button_width * 1 - 10, height - toolWidth - 10, width - button_width * 0 - 10, height - 10));
    	
    	// The view switch buttons start at x = 10 along the bottom left.
    	buttons.get(Buttons.VIEW_PANDP).setSize(new Rect(button_width * 0 + 10, height - toolWidth - 10, button_width * 1 + 10, height - 10));
    	buttons.get(Buttons.VIEW_PLAN).setSize(new Rect(button_width * 1 + 10, height - toolWidth - 10, button_width * 2 + 10, height - 10));
    	buttons.get(Buttons.VIEW_PHOTO).setSize(new Rect(button_width * 2 + 10, height - toolWidth - 10, button_width * 3 + 10, height - 10));

    	
	}

	/**
	 * Pending touch events are cleared first, so taps aimed at the previous scene are not
	 * delivered to the new one.
	 */
	public static void startScene(Scene scene) {
		Log.v("Niwashi", "startScene: scene = " + scene);
		events.clear();
		current = scene;
		current.init(sview);
		current.start(sview);
	}

	/**
	 * A null or empty path produces a blank Plan with a new BaseArea. If reading fails, loading
	 * keeps its previous value and a toast reports the error.
	 */
	public static void loadFile(Context context, String filepath) {
		Log.v("Niwashi", "loadFile");

		if(filepath==null || filepath.equals("")){
			Log.v("Niwashi", "new data");
			loading = new Plan();
			loading.area = new BaseArea();
			return;
		}
		
		Log.v("Niwashi", "open:" + filepath);
		
		
		// ファイルを読み出す（図面を組み立てるクラスだけを受け付ける）
		try (FileInputStream fis = new FileInputStream(filepath);
				ObjectInputStream ois = new ObjectInputStream(fis) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						String name = desc.getName();
						// Only classes under the app package, ArrayList and byte arrays ("[B") are
						// resolved. Any other class in the stream raises InvalidClassException,
						// which is caught below as a failed open.
						if (!name.startsWith("com.zalvavan.android.niwashi.") && !name.equals("java.util.ArrayList") && !name.equals("[B")) {
							throw new InvalidClassException(name, "not a plan class");
						}
						return super.resolveClass(desc);
					}
				}) {
			// クラスの読み出し(旧形式のパースはPSPEXへ変換)
			loading = updateFile((Plan)ois.readObject());
		} catch (Exception e) {
			// Every failure lands here, including a wrong top-level type from the Plan cast.
			Log.d("Niwashi", "Error:" + e.toString());
			ToastEx.makeText(context, Utl.getString(context, R.string.open_failed), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * For each camera that still has the older psp field, this fills pspex and then nulls psp, so
	 * a saved and reopened file is not converted again. getBitmap is called first so photo can be
	 * checked.
	 */
	public static Plan updateFile(Plan plan){
        
		for(int i=0;i<plan.cameras.size();i++){
			Log.d("Niwashi", "updateFile");
			if(plan.cameras.get(i).psp != null){
				plan.cameras.get(i).getBitmap();
				if(plan.cameras.get(i).photo != null){
					// With a loaded photo, a new PerspectiveEx is built from a fixed eye point and
					// fixed angles, sized to the photo. Without one, the old psp values are
					// carried over instead.
					plan.cameras.get(i).pspex = new PerspectiveEx(new Plot(500,-420,150), 0, 0, 61.93, plan.cameras.get(i).photo.getWidth(), plan.cameras.get(i).photo.getHeight());
				}else{
					plan.cameras.get(i).pspex = new PerspectiveEx(plan.cameras.get(i).psp);
				}
				plan.cameras.get(i).psp = null;
			}
		}
		return plan;
	}
	
	/**
	 * Lists .nws files in the chosen folder, sorted by name and excluding the temp file. isNew
	 * opens the tapped file in a new MainActivity through the "filepath" extra; otherwise the file
	 * is loaded into loading here.
	 */
	public static void openFile(final Context context, boolean isInternal, final boolean isNew) {
		final String dirpath;
		if (isInternal) {
			dirpath = context.getFilesDir().getPath();
		} else {
			dirpath = Environment.getExternalStorageDirectory().toString() + "/Niwashi";
		}
		Log.v("Niwashi", context.getFilesDir().getPath());
		Log.v("Niwashi", dirpath);
		// ファイルの一覧を取得
		ArrayList<String> lstFiles = new ArrayList<>();
		// File.listFiles returns null when the folder does not exist or cannot be read, so this
		// check avoids iterating over null.
		if (new File(dirpath).listFiles() != null) {
			for (File lstpath : new File(dirpath).listFiles()) {
				if (lstpath.isFile() && !lstpath.getName().equals(Plan.TEMPFILE) && Utl.getExtension(lstpath.getName()).equals("nws")) {
					lstFiles.add(lstpath.getName());
				}
			}
		}
		Collections.sort(lstFiles);
		final CharSequence[] items = lstFiles.toArray(new CharSequence[0]);
		// ファイル名のリストを作成
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The internal list is titled with the Open menu text, while the external list shows the
		// folder path.
		builder.setTitle((isInternal ? Utl.getString(context, R.string.menu_open) : dirpath + "/"))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (isNew) {
							Intent intent = new Intent(context, MainActivity.class);
							intent.putExtra("filepath", dirpath + "/" + items[item].toString());
							context.startActivity(intent);
						} else {
							loadFile(context, dirpath + "/" + items[item].toString());
						}
					}
				}).setNegativeButton(Utl.getString(context, android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Offers every file in internal storage except the temp file, with no extension filter, and
	 * deletes the tapped one through Context.deleteFile.
	 */
	public static void deleteFile(final Context context) {
		final String dirpath = context.getFilesDir().getPath();
		// ファイルの一覧を取得
		ArrayList<String> lstFiles = new ArrayList<>();
		if (new File(dirpath).listFiles() != null) {
			for (File lstpath : new File(dirpath).listFiles()) {
				if (lstpath.isFile() && !lstpath.getName().equals(Plan.TEMPFILE)) {
					lstFiles.add(lstpath.getName());
				}
			}
		}
		Collections.sort(lstFiles);
		final CharSequence[] items = lstFiles.toArray(new CharSequence[0]);
		// ファイル名のリストを作成
		new AlertDialog.Builder(context)
				.setTitle(Utl.getString(context, R.string.delete))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						Main.context.deleteFile(items[item].toString());
					}
				}).setNegativeButton(Utl.getString(context, android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * The temp file name is written straight to internal storage without a dialog. Any other name
	 * opens the SaveAs dialog, which writes once the user confirms.
	 */
	public static void saveFile(final Context context, String title, String fileName, final boolean isInternal) {
		String status = Environment.getExternalStorageState();
		final String dirpath;
		if (isInternal) {
			dirpath = context.getFilesDir().getPath();
		} else {
			dirpath = Environment.getExternalStorageDirectory().toString() + "/Niwashi";
		}
		String setName;
		// An empty name falls back to the base "Niwashi", which later receives a number suffix.
		if (fileName.equals("")) {
			setName = "Niwashi";
		} else {
			setName = fileName;
		}

		// The external folder is created only when storage is mounted.
		if (!isInternal && status.equals(Environment.MEDIA_MOUNTED)) {
			// フォルダがない場合は作成
			if (!(new File(dirpath).exists())) {
				new File(dirpath).mkdir();
			}
		}

		boolean isSet = false;
		// Counts up from 1 to the first unused name. If Niwashi1.nws exists but Niwashi2.nws does
		// not, setName becomes "Niwashi2.nws".
		if (fileName.equals("")) {
            int count = 0;
            while (!isSet) {
                count++;
                if (!new File(dirpath + "/" + setName + count + ".nws").exists()) {
                    setName += count + ".nws";
                    isSet = true;
                }
            }
		}

		if (fileName.equals(Plan.TEMPFILE)) {
			// setSaveCache is called before serializing and clearSaveCache after the try, so the
			// clear runs even when the write fails.
			plan.setSaveCache();
			// ストレージに書き込む
			try (FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
					ObjectOutputStream oos = new ObjectOutputStream(fos)) {
				// クラスを書き込む
				oos.writeObject(plan);
			} catch (Exception e) {
				Log.d("Niwashi", "Error:" + e.toString());
			}
			plan.clearSaveCache();
		} else {
			// ダイアログを表示
			SaveAs dialog = new SaveAs(context, title, dirpath, setName, new SaveAs.ISubSetFile() {
				public void setFile(String fileName){
					// An empty name from the dialog means nothing is written.
					if (!"".equals(fileName)) {
						plan.setSaveCache();
						// ストレージに書き込む
						try (FileOutputStream fos = isInternal
									? context.openFileOutput(fileName, Context.MODE_PRIVATE)
									: new FileOutputStream(dirpath + "/" + fileName);
								ObjectOutputStream oos = new ObjectOutputStream(fos)) {
							// クラスを書き込む
							plan.fileName = fileName;
							// fileName and isEdit are set before writeObject so they are stored in
							// the file. The catch sets isEdit back to true.
							plan.isEdit = false;
							oos.writeObject(plan);
						} catch (Exception e) {
							Log.d("Niwashi", "Error:" + e.toString());
							// 保存できなかったので未保存のまま
							plan.isEdit = true;
							ToastEx.makeText(context, Utl.getString(context, R.string.save_failed), Toast.LENGTH_SHORT);
						}
						plan.clearSaveCache();
					}
				}
			});
			dialog.show();
		}
	}

	/**
	 * context must be an Activity. The grant flags let the receiving app read and write the
	 * content URI.
	 */
	public static void shareFile(Uri contentUri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, contentUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		((Activity) context).startActivity(intent);
	}

	/**
	 * Opens the image in another app's viewer, with the same URI grants as shareFile.
	 */
	public static void openFile(Uri contentUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri, "image/*");
		intent.putExtra(Intent.EXTRA_STREAM, contentUri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		((Activity) context).startActivity(intent);
	}

	/**
	 * The preference is stored as a string and parsed here, defaulting to AFTER_SHARE. A
	 * non-numeric stored value would make parseInt throw NumberFormatException.
	 */
	public static int getImageAfter() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return Integer.parseInt(sp.getString("imageafter", Integer.toString(AFTER_SHARE)));
	}

	/**
	 * Defaults to ".jpg" when the preference is unset.
	 */
	public static String getImageType() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("imagetype", ".jpg");
	}

	/**
	 * trying to show toast message notification
	 *
	 * @param message string to show
	 */
	public static void setToast(final String message) {
		// The toast is posted to the UI thread, so this can be called from the loop thread. It is
		// dropped silently when context or guiHandler is null.
		if ((context != null) && (guiHandler != null)) {
			guiHandler.post(new Runnable() {
				public void run() {
					ToastEx.makeText(context, message, Toast.LENGTH_SHORT);
				}
			});
		}
	}

	/**
	 * Does nothing when the mode is unchanged. Add modes make the plan panel active. Any other
	 * mode discards a selected part that has no points yet, removing it from both Photo and the
	 * plan, before the toolbar is rebuilt.
	 */
	public static void setMode(int setMode) {
		if (mode != setMode) {
            prev = mode;
			mode = setMode;
			switch (mode) {
				case MODE_ADD_TREE:
				case MODE_ADD_GROUND:
				case MODE_ADD_FENCE:
					active = ACTIVE_PLAN;
					break;
				default:
					Parts pp = Main.getSelect();
					if ((pp != null) && (pp.getPoints().size() == 0)) {
						Photo.removeParts(pp.id);
						plan.items.remove(pp);
					}
					break;
			}
			setButton();
		}
	}

	/**
	 * Choosing the first list entry turns tree names on; any other entry turns them off. The
	 * choice is saved through Data.
	 */
	public static void setDispTreeName() {
		final CharSequence[] et = context.getResources().getStringArray(R.array.lstTreeNameDisp);
		new AlertDialog.Builder(context)
				.setTitle(Utl.getString(context, R.string.dlg_treename))
				.setItems(et, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						isDispTreeName = (item == 0);
						Data.setDispTreeName(context, isDispTreeName);
					}
				}).setNegativeButton(Utl.getString(context, android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Uses the same on/off string list as the tree-name dialog, with the first entry meaning show.
	 */
	public static void setDispSize() {
		final CharSequence[] et = context.getResources().getStringArray(R.array.lstTreeNameDisp);
		new AlertDialog.Builder(context)
				.setTitle(Utl.getString(context, R.string.dlg_dispsize))
				.setItems(et, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						isDispSize = (item == 0);
						Data.setDispSize(context, isDispSize);
					}
				}).setNegativeButton(Utl.getString(context, android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Hides every button, then shows and enables only those the current mode, selection and view
	 * need. With no plan, everything stays hidden.
	 */
	public static void setButton() {
		//一旦すべて消す
		for(int i=0;i<buttons.items.size();i++){
			buttons.items.valueAt(i).visible=false;
		}
		if (Main.plan == null) {
			return;
		}
		// The lock toggle is reset so it reflects only a selected part's state, set below.
		buttons.get(Buttons.EDIT_LOCK).toggle = false;
		
		buttons.get(Buttons.EDIT_DELETE).enabled=true;//初期状態は有効
		
		switch (mode) {
		case MODE_PARTS_ADD:

			break;
		case MODE_EDIT:
			Parts pp = Main.getSelect();

			if (pp != null) {
				buttons.get(Buttons.EDIT_LOCK).visible = true;
				buttons.get(Buttons.EDIT_LOCK).toggle = pp.isLock;

				buttons.get(Buttons.EDIT_UP).visible = true;
				buttons.get(Buttons.EDIT_UP).enabled = (!pp.isLock && pp.isOrder);

				buttons.get(Buttons.EDIT_DOWN).visible = true;
				buttons.get(Buttons.EDIT_DOWN).enabled = (!pp.isLock && pp.isOrder);

				buttons.get(Buttons.EDIT_ADD).visible = true;
				// Adding a point needs an unlocked part whose current snap is a point and which
				// allows point insertion.
				buttons.get(Buttons.EDIT_ADD).enabled = (!pp.isLock && pp.snapType == Parts.SNAP_POINT && pp.isPointAdd);

				buttons.get(Buttons.EDIT_SETTING).visible = true;
				buttons.get(Buttons.EDIT_SETTING).enabled = pp.getKind().varietys != null;

				buttons.get(Buttons.EDIT_DELETE).visible = true;
				// For a point snap, delete needs point editing and more points than minPlots: with
				// minPlots 3, a part with 3 points cannot lose one but a part with 4 can. Line
				// snaps cannot be deleted; other snap types can when unlocked.
				buttons.get(Buttons.EDIT_DELETE).enabled = !pp.isLock && ((pp.snapType == Parts.SNAP_POINT) ? (pp.isPointEdit && (pp.getPoints().size() > pp.minPlots)) : pp.snapType != Parts.SNAP_LINE);
			}
			break;
		case MODE_ADD_FENCE:
			buttons.get(Buttons.EDIT_END).visible = true;
			buttons.get(Buttons.EDIT_CANCEL).visible = true;
			break;
		}

		// The slider images are hidden first and shown again below only when a photo exists and
		// isPhotoSetting is on.
		photoPanel1.getItem(MainScene.IMG_CAMERA_H).visible = false;
		photoPanel1.getItem(MainScene.IMG_CAMERA_HV).visible = false;
		photoPanel1.getItem(MainScene.NUM_CAMERA_H).visible = false;
		photoPanel1.getItem(MainScene.IMG_CAMERA_VA).visible = false;
		photoPanel1.getItem(MainScene.IMG_CAMERA_VA_PV).visible = false;
		photoPanel1.getItem(MainScene.NUM_CAMERA_VA).visible = false;
		// The photo toolbar appears in the photo-only view, or in the combined view while the
		// photo panel is active, and only when the current camera has a photo.
		if (view == MODE_VIEW_PHOTO || (view == MODE_VIEW_PANDP && active == ACTIVE_PHOTO)) {
			if(plan.getCamera(camera).photo != null){
				PerspectiveEx psp = plan.getCamera(camera).pspex;
				
				photoPanel1.getItem(MainScene.IMG_CAMERA_H).visible = isPhotoSetting;
				photoPanel1.getItem(MainScene.IMG_CAMERA_HV).visible = isPhotoSetting;
				photoPanel1.getItem(MainScene.NUM_CAMERA_H).visible = isPhotoSetting;
				photoPanel1.getItem(MainScene.IMG_CAMERA_VA).visible = isPhotoSetting;
				photoPanel1.getItem(MainScene.IMG_CAMERA_VA_PV).visible = isPhotoSetting;
				photoPanel1.getItem(MainScene.NUM_CAMERA_VA).visible = isPhotoSetting;
				
				buttons.get(Buttons.PHOTO_GRID).visible = true;
				buttons.get(Buttons.PHOTO_GRID).toggle = isDispGrid;
				
				buttons.get(Buttons.PHOTO_SET).visible = true;
				buttons.get(Buttons.PHOTO_SETTING).visible = true;
				buttons.get(Buttons.PHOTO_SETTING).toggle = isPhotoSetting;
				

				// 視点の高さと画角に合わせてスライダーのつまみを配置
				int w=(int)(photoPanel1.getItem(MainScene.IMG_CAMERA_H).height*0.94),
					h=photoPanel1.getItem(MainScene.IMG_CAMERA_H).top+w;
				
				// The height knob rises from a track base at 94% of the slider image height by (z
				// - MINHEIGHT) * track / 550, centred by half a button. With a track of 470 px and
				// a difference of 275, it rises 235 px.
				h=h-(psp.eye_pnt.z - PerspectiveEx.MINHEIGHT) * w / 550 - toolWidth / 2;
				// Horizontally, the knob is centred at 38% of the slider image width from the
				// panel's left edge.
				w=(photoPanel1.left+(int)(photoPanel1.getItem(MainScene.IMG_CAMERA_H).width*0.38))-Main.toolWidth/2;
				Main.buttons.get(Buttons.CAMERA_HEIGHT).setSize(new Rect(w,h,w+toolWidth,h+toolWidth));
				
				w=(int)(photoPanel1.getItem(MainScene.IMG_CAMERA_VA).width*0.64)+photoPanel1.getItem(MainScene.IMG_CAMERA_VA).left-Main.toolWidth/2;
				h=photoPanel1.getItem(MainScene.IMG_CAMERA_H).top+(int)(photoPanel1.getItem(MainScene.IMG_CAMERA_H).height*0.94);
				// The angle knob rises by (MAXVANGLE - cvangle) * track / 60 in integer pixels. A
				// track of 470 and a difference of 30 give 235 px. Its x position is 64% across
				// the angle image.
				h=h-(PerspectiveEx.MAXVANGLE - psp.cvangle) * (int)(photoPanel1.getItem(MainScene.IMG_CAMERA_H).height*0.94) / 60 - toolWidth / 2;
				Main.buttons.get(Buttons.CAMERA_VANGLE).setSize(new Rect(w,h,w+toolWidth,h+toolWidth));
				
				buttons.get(Buttons.CAMERA_HEIGHT).visible = isPhotoSetting;
				buttons.get(Buttons.CAMERA_VANGLE).visible = isPhotoSetting;
			}
			
		}
		
		// Zoom buttons are hidden in the photo-only view.
		buttons.get(Buttons.ZOOM_MINUS).visible = view != MODE_VIEW_PHOTO;
		buttons.get(Buttons.ZOOM_PLUS).visible = view != MODE_VIEW_PHOTO;
		buttons.get(Buttons.ZOOM_FIT).visible = view != MODE_VIEW_PHOTO;
		
		buttons.get(Buttons.VIEW_PANDP).visible = true;
		buttons.get(Buttons.VIEW_PLAN).visible = true;
		buttons.get(Buttons.VIEW_PHOTO).visible = true;
		// Activity views must be touched on the UI thread, so the update is posted. The button for
		// the current mode is disabled. MODE_PARTS_ADD has no case, so in that mode these buttons
		// keep their last state.
		if (context != null && guiHandler != null) {
			guiHandler.post(new Runnable() {
				public void run() {
					switch (mode) {
						case MODE_PALM:
							((Activity) context).findViewById(R.id.btnParts).setEnabled(true);
							((Activity) context).findViewById(R.id.btnEdit).setEnabled(true);
							((Activity) context).findViewById(R.id.btnPalm).setEnabled(false);
							break;
						case MODE_ADD_TREE:
						case MODE_ADD_GROUND:
						case MODE_ADD_FENCE:
							((Activity) context).findViewById(R.id.btnParts).setEnabled(false);
							((Activity) context).findViewById(R.id.btnEdit).setEnabled(true);
							((Activity) context).findViewById(R.id.btnPalm).setEnabled(true);
							break;
						case MODE_EDIT:
							((Activity) context).findViewById(R.id.btnParts).setEnabled(true);
							((Activity) context).findViewById(R.id.btnEdit).setEnabled(false);
							((Activity) context).findViewById(R.id.btnPalm).setEnabled(true);
							break;
					}
				}
			});
		}
	}

	/**
	 * Opens the context menu registered on sview, posted to the UI thread.
	 */
	public static void openSetting() {
		if ((context != null) && (guiHandler != null)) {
			guiHandler.post(new Runnable() {
				public void run() {
					((Activity) context).openContextMenu(sview);
				}
			});
		}
	}

	/**
	 * Returns null when no event is waiting. Both this and queue() are synchronized on Main.class,
	 * so the LinkedList is not modified from two threads at once.
	 */
	public static synchronized MotionEventEx event() {
		return events.poll();
	}
	
	public static synchronized void queue(MotionEvent event, int action) {
		events.add(new MotionEventEx(event, action));
	}

    /**
     * Picks the image chooser by API level. Before KITKAT it uses GET_CONTENT, and after that
     * OPEN_DOCUMENT, with a separate result code for each.
     */
    public static void setPhoto() {
		guiHandler.post(new Runnable() {
			public void run() {
				/* Android Version 4.4 未満 */
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setAction(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					((Activity) context).startActivityForResult(intent, MainActivity.RESULT_PHOTO_PICK);
				} else {
					/* Android Version 4.4 以上 */
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					((Activity) context).startActivityForResult(intent, MainActivity.RESULT_PHOTO_OPEN);
				}
			}
		});
    }

	/**
	 * 図形の追加
	 * @param add
	 */
	public static void addParts(Parts add) {
		// The part is added to Photo and the plan, and plan.items is re-sorted with Parts.sortType
		// set to 1 just before Collections.sort.
		Photo.addParts(add);

		plan.items.add(add);

		Parts.sortType = 1;
		Collections.sort(plan.items);
		plan.isEdit = true;
	}
	
	/**
	 * 図形の削除
	 * @param remove
	 */
	public static void removeParts(Parts remove){
		// Removes the part from Photo by id and from the plan, marks the plan edited and rebuilds
		// the toolbar.
		Photo.removeParts(remove.id);
		
		plan.items.remove(remove);
		plan.isEdit = true;
		setButton();
	}

	/**
	 * 図形の選択
	 * @param id
	 */
	public static void selectParts(int id) {
		// Marks only the part with the matching id as selected, and resets every part's snap to
		// whole-part with no snap item.
		for (Parts pp : plan.items) {
			pp.selected = pp.id == id;

			pp.snapItem = -1;
			pp.snapType = Parts.SNAP_ALL;
		}

		setButton();
	}

	/**
	 * Returns true when the part actually changed. A drag begins only after the finger moves more
	 * than gripWidth from rCenter, and the part's centre is recorded at that moment.
	 */
	public static boolean moveParts(Parts pp, Plot rCenter, int getx, int gety) {
		boolean ret = false;
		
		// These screen-pixel deltas are what the line-move case uses. The other cases recompute
		// their positions.
		int mx=rCenter.x-getx;
		int my=rCenter.y-gety;
		
		if (!pp.isGrip) {
			//一定距離以上動いたらドラッグ開始
			int w=Utl.getDistancePtoP(new Plot(getx,gety),rCenter);
			if(w>gripWidth){
				pp.isGrip=true;
				pp.rCenter = pp.getCenter();
			}
		}
		if (pp.isGrip) {
			Plot oldPnt,nowPnt;
			switch (pp.snapType) {
			case Parts.SNAP_ALL://全体移動
				if(view!=MODE_VIEW_PHOTO){
					// In the plan views, pixel deltas are scaled to centimetres. With view_cm
					// width 2000 and width 1000 px, a 50 px drag moves the part 100 cm. The
					// combined view uses the plan panel's height for y.
					mx = (rCenter.x - getx) * plan.area.view_cm.width() / width;
					my = (rCenter.y - gety) * plan.area.view_cm.height() / (view==MODE_VIEW_PANDP?planPanel.height:height);
				}else{
					// In the photo view, both touch points are projected to grid coordinates and
					// their difference is used.
					oldPnt = plan.getCPlot(view, camera, getPhotoBox(), rCenter);
					nowPnt = plan.getCPlot(view, camera, getPhotoBox(), new Plot(getx, gety));
					mx = oldPnt.x - nowPnt.x;
					my = oldPnt.y - nowPnt.y;
				}
				ret |= pp.moveAll(mx,my);

				break;
			case Parts.SNAP_LINE://線の移動
				my=rCenter.y-gety;
				ret |= pp.moveLine(mx,my);
				break;
			case Parts.SNAP_POINT://頂点位置へ上書き
				// The dragged vertex is clamped inside the plan's size_cm bounds.
				nowPnt = plan.getCPlot(view, camera, getPhotoBox(), new Plot(getx, gety));//ここはグリッドの座標
				//座標を格子線以内に限定
				if(nowPnt.x<plan.area.size_cm.left)nowPnt.x=plan.area.size_cm.left;
				if(nowPnt.x>plan.area.size_cm.right)nowPnt.x=plan.area.size_cm.right;
				if(nowPnt.y<plan.area.size_cm.top)nowPnt.y=plan.area.size_cm.top;
				if(nowPnt.y>plan.area.size_cm.bottom)nowPnt.y=plan.area.size_cm.bottom;
				Log.v("Niwashi", nowPnt.toString());

				ret |= pp.movePoint(nowPnt);

				break;
			case Parts.SNAP_ROTATE://角度調整
				nowPnt = plan.getCPlot(view, camera, getPhotoBox(), new Plot(getx, gety));//ここはグリッドの座標
				Plot center=pp.getCenter();
				// The part's angle is set to the direction from its centre to the touch point.
				pp.angle=Utl.getDegrees(center, nowPnt);
				ret = true;
				
				break;
			default:

				break;
			}
			// isEdit is only ever switched on here. Photo's copy is refreshed only when something
			// changed.
			plan.isEdit |= ret;
			if (ret==true) {
				Photo.updateParts(pp);
			}
		}
		return ret;
	}
	
	/**
	 * Uses the photo panel that belongs to the current view. With a photo, the rectangle is the
	 * aspect-fitted area from Utl.getSetSize, shifted by the panel origin. Without one, it is the
	 * whole panel.
	 */
	public static Rect getPhotoBox(){
		CanvasPanel c=Main.view==MODE_VIEW_PANDP?Main.photoPanel1:Main.photoPanel2;
		Rect ret=c.rect;
		if(plan.getCamera(camera).photo!=null){
			int w=plan.getCamera(camera).photo.getWidth(),
				h=plan.getCamera(camera).photo.getHeight();
			ret=Utl.getSetSize(w, h, c.width, c.height);
			ret=new Rect(c.left+ret.left,c.top+ret.top, c.left+ret.left+ret.width(), c.top+ret.top+ret.height());
		}
		return ret;
	}

	/**
	 * Pans the plan's visible window by the scaled drag, limited by checkMove. The movement is
	 * subtracted, so the content follows the finger.
	 */
	public static void moveArea(Plot rCenter, int getx, int gety) {
		int mx = (getx - rCenter.x) * plan.area.view_cm.width() / width;
		int my = (gety - rCenter.y) * plan.area.view_cm.height() / (view==MODE_VIEW_PANDP?planPanel.height:height);
		Plot move=plan.area.checkMove(mx,my);
		plan.area.view_cm.left -= move.x;
		plan.area.view_cm.right -= move.x;
		plan.area.view_cm.top -= move.y;
		plan.area.view_cm.bottom -= move.y;
	}

	public static void clearSelect() {
		if (plan == null) {
			return;
		}
		for (Parts pp : plan.items) {
			pp.selected = false;
		}
	}

	public static void drawPartsList(Canvas canvas, BaseArea area) {
		if (plan == null) {
			return;
		}

		// Items are drawn from last to first, so the first item in the list ends up on top.
		for (int i = plan.items.size(); i > 0; i--) {
			Parts pp = plan.items.get(i - 1);
			pp.draw(canvas, area);
		}
	}
	
	public static void draw3dPartsList(Canvas canvas, Rect rect) {
		if (plan == null) {
			return;
		}
		// Drawing holds the lock on Photo.items so the list cannot be changed under code that
		// synchronizes on it. Drawing runs in the same reverse order as the plan.
		synchronized (Photo.items) {
			for (int i = Photo.items.size(); i > 0; i--) {
				Parts pp = Photo.items.get(i - 1);
				pp.draw3dEx(plan.getCamera(camera).pspex, rect, canvas, plan.area, view == MODE_VIEW_PHOTO);
			}
		}
	}

    /**
     * 新しいIDの取得
     */
	public static int getNewId() {
		// Returns one more than the highest id, or 1 for an empty plan. For example, ids 3 and 7
		// give 8.
		int id = 0;
		for (Parts pp : plan.items) {
			if (pp.id > id) {
				id = pp.id;
			}
		}
		return id + 1;
	}

    /**
     * 新しいオーダーの取得
     */
	public static int getNewOrder(int type, int layer) {
		// Orders are counted separately for each type and layer pair. Returns one more than the
		// highest order in that pair, or 1 when there is none.
		int order = 0;
		for (Parts pp : plan.items) {
			if ((pp.type == type) && (pp.layer == layer)) {
				if (pp.order > order) {
					order = pp.order;
				}
			}
		}
		return order + 1;
	}

	/**
	 * Swaps orders with the part one step higher in the same type and layer: with pp at 2 and a
	 * neighbour at 3, the neighbour becomes 2 and pp becomes 3. Without such a neighbour, nothing
	 * changes and nothing is re-sorted.
	 */
	public static void upOrder(Parts pp) {
		int order = pp.order;
		boolean isUp = false;
		for (Parts up : plan.items) {
			if ((up.type == pp.type) && (up.layer == pp.layer) && (up.order == order + 1)) {
				up.order--;
				isUp = true;
			}
		}
		if (isUp) {
			pp.order++;
			Collections.sort(plan.items);

            Photo.sortParts();
        }
	}
	
	/**
	 * Mirror of upOrder: swaps with the part whose order is one lower, then re-sorts the plan and
	 * Photo.
	 */
	public static void downOrder(Parts pp) {
		int order = pp.order;
		boolean isDown = false;
		for (Parts down : plan.items) {
			if ((down.type == pp.type) && (down.layer == pp.layer) && (down.order == order - 1)) {
				down.order++;
				isDown = true;
			}
		}
		if (isDown) {
			pp.order--;
			Collections.sort(plan.items);

            Photo.sortParts();
        }
	}

	/**
	 * 選択された項目の取得
	 * @return
	 */
	public static Parts getSelect() {
		// Returns the first selected part in list order, or null when there is none or no plan is
		// loaded.
		if (plan != null) {
			for (Parts pp : plan.items) {
				if (pp.selected) {
					return pp;
				}
			}
		}
		return null;
	}

	/**
	 * The photo-only view hit-tests in projected screen space. The other views hit-test in plan
	 * coordinates.
	 */
	public static int snapParts(PerspectiveEx psp, Rect rect, int px, int py, boolean isSelect) {
		return (view != MODE_VIEW_PHOTO) ? snapParts(px, py, isSelect) : snap3dParts(psp, rect, px, py, isSelect);
	}

	private static int snapParts(int px, int py, boolean isSelect) {
		int ret = SNAP_NONE;
		boolean find = false, temp = false;
		if (plan == null) {
			setButton();
			return ret;
		}
		Rect tap = plan.area.getTap(px, py);

		// 選択中の場合は選択されているものを優先取得
		Parts select = getSelect();
		// An unlocked selected part is tested first, and a hit on it yields SNAP_GRIP.
		if ((select != null) && !select.isLock) {
			int type = select.snapType;
			find = select.getSnap(tap, true);
			if (find) {
				ret = SNAP_GRIP;
				// 選択は上位のものを優先とするので選択以外のみ取得可能
				temp = (type == Parts.SNAP_ALL) && (select.snapType == Parts.SNAP_ALL);
				find = !temp;
			}
		}
		if (!find) {
			// When isSelect is false and the selected part was not hit, the selection is kept and
			// SNAP_NONE is returned.
			if (isSelect) {
				// Unlocked parts are searched first, in list order. Locked parts are searched only
				// when no unlocked part is under the tap.
				for (Parts pp : plan.items) {
					if (!pp.isLock) {
						find = pp.getSnap(tap, isSelect);
						if (find) {
							clearSelect();
							ret = SNAP_SELECT;
							selectId = pp.id;
							selectParts(pp.id);
							break;
						}
					}
				}
				if (!find) {
					for (Parts pp : plan.items) {
						if (pp.isLock) {
							find = pp.getSnap(tap, isSelect);
							if (find) {
								clearSelect();
								ret = SNAP_SELECT;
								selectId = pp.id;
								selectParts(pp.id);
								break;
							}
						}
					}
				}
				// A tap that hits nothing clears the selection.
				if (!find && !temp) {
					clearSelect();
					ret = SNAP_NONE;
				}
			}
		}

		setButton();
		return ret;
	}

	/**
	 * Same priority rules as the plan version. Here the tap is a screen-pixel square of half-side
	 * toolWidth / 4; toolWidth 96 gives a 48 px square around the touch.
	 */
	private static int snap3dParts(PerspectiveEx psp, Rect rect, int px, int py, boolean isSelect) {
		int ret = SNAP_NONE;
		boolean find = false, temp = false;
		if (plan == null) {
			setButton();
			return ret;
		}

		int w = Main.toolWidth / 4;
		Rect tap = new Rect(px - w, py - w, px + w, py + w);

		// 選択中の場合は選択されているものを優先取得
		Parts active = getSelect();
		if ((active != null) && !active.isLock) {
			int type = active.snapType;
			find = active.get3dSnap(psp, rect, tap, true);
			if (find) {
				ret = SNAP_GRIP;
				// 選択は上位のものを優先とするので選択以外のみ取得可能
				temp = (type == Parts.SNAP_ALL) && (active.snapType == Parts.SNAP_ALL);
				find = !temp;
			}
		}
		if (!find) {
			if (isSelect) {
				for (Parts pp : plan.items) {
					if (!pp.isLock) {
						find = pp.get3dSnap(psp, rect, tap, isSelect);
						if (find) {
							clearSelect();
							ret = SNAP_SELECT;
							selectId = pp.id;
							selectParts(pp.id);
							break;
						}
					}
				}
				if (!find) {
					for (Parts pp : plan.items) {
						if (pp.isLock) {
							find = pp.get3dSnap(psp, rect, tap, isSelect);
							if (find) {
								clearSelect();
								ret = SNAP_SELECT;
								selectId = pp.id;
								selectParts(pp.id);
								break;
							}
						}
					}
				}
				if (!find && !temp) {
					clearSelect();
					ret = SNAP_NONE;
				}
			}
		}

		setButton();
		return ret;
	}
}
