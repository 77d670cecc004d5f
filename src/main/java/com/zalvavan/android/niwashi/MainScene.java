/*
 * Drives the plan-editing screen. It lays out nested panels and buttons, turns queued touch events
 * into panning, zooming, view changes and part edits, draws the plan grid, the parts and the
 * perspective photo view each frame, and exports those views as image files. init builds the
 * paints and Main.buttons, and start builds the panel tree in Main's static fields, which process,
 * the mode handlers and draw all read afterwards. process runs once per tick: it first installs a
 * newly loaded plan, and otherwise hands the event queue to the handler for Main.mode. The fields
 * isSnap, isTool, isGrip and snap outlive a single tick, so a drag keeps its anchor across calls
 * until an ACTION_UP clears the flags.
 */
package com.zalvavan.android.niwashi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class MainScene implements Scene
{
    /**
     * Ids handed to the CanvasPanel constructor. PANEL_PHOTO is shared by photoPanel1 and
     * photoPanel2, which are told apart by the Main field that holds them rather than by id.
     */
    private final int PANEL_MAIN = 1;
    private final int PANEL_PHOTOBASE = 2;
    private final int PANEL_PHOTO = 3;
    private final int PANEL_PLAN = 4;

    /**
     * Item ids inside photoPanel1, looked up with getItem; they only need to be distinct among
     * that panel's items.
     */
    public static final int IMG_CAMERA = 4;
    public static final int IMG_CAMERA_H = 5;
    public static final int IMG_CAMERA_HV = 6;
    public static final int IMG_CAMERA_VA = 7;
    public static final int IMG_CAMERA_VA_PV = 8;
    public static final int NUM_CAMERA_H = 9;
    public static final int NUM_CAMERA_VA = 10;

    private Paint imgPaint;
    /**
     * Replaced by a fresh Paint at the start of every draw call, so colour, style, stroke width
     * and anti-alias settings from the previous frame never carry into the next one.
     */
    private Paint shpPaint;
    /**
     * True while a drag anchor is held in snap. It is set by the first DOWN or MOVE that is not on
     * a button and cleared on ACTION_UP.
     */
    private boolean isSnap = false;
    /**
     * True when the current touch went down on a button, which stops that touch from anchoring a
     * drag.
     */
    private boolean isTool = false;
    /**
     * True when the touch went down on a grip of the selected part, that is, when snapParts
     * returned SNAP_GRIP; only then does a drag in edit mode move the part instead of panning.
     */
    private boolean isGrip = false;
    /**
     * Screen point that the next pan or part move is measured from. It is replaced after each
     * applied move and never cleared, so it is null only until the first touch.
     */
    private Plot snap;

    /**
     * Paints are only created when missing, so a repeated init keeps them, but the button set is
     * rebuilt every time.
     */
    public void init(SurfaceView view)
    {
        Log.v("Niwashi", "MainScene:init");
        if (imgPaint == null) imgPaint = new Paint();
        if (shpPaint == null) shpPaint = new Paint();
        setButton(view);
    }

    /**
     * Replaces Main.buttons with a new set, so any pressed or enabled state held by the old
     * buttons is discarded. Each button takes three drawables. EDIT_DELETE reuses the cancel
     * images and the two camera sliders share the grip images, so they look alike and differ only
     * by id and position.
     */
    private synchronized void setButton(SurfaceView view)
    {
        Main.buttons = new Buttons();
        Main.buttons.add(Buttons.ZOOM_MINUS, new CanvasButton(view.getResources(), R.drawable.button_minus, R.drawable.button_minus_p, R.drawable.button_minus_d));
        Main.buttons.add(Buttons.ZOOM_PLUS, new CanvasButton(view.getResources(), R.drawable.button_plus, R.drawable.button_plus_p, R.drawable.button_plus_d));
        Main.buttons.add(Buttons.ZOOM_FIT, new CanvasButton(view.getResources(), R.drawable.button_fit, R.drawable.button_fit_p, R.drawable.button_fit_d));

        Main.buttons.add(Buttons.EDIT_END, new CanvasButton(view.getResources(), R.drawable.button_edit_end, R.drawable.button_edit_end_p, R.drawable.button_edit_end));
        Main.buttons.add(Buttons.EDIT_CANCEL, new CanvasButton(view.getResources(), R.drawable.button_edit_cancel, R.drawable.button_edit_cancel_p, R.drawable.button_edit_cancel_d));
        Main.buttons.add(Buttons.EDIT_LOCK, new CanvasButton(view.getResources(), R.drawable.button_edit_lock, R.drawable.button_edit_lock_p, R.drawable.button_edit_lock));
        Main.buttons.add(Buttons.EDIT_ADD, new CanvasButton(view.getResources(), R.drawable.button_edit_addpnt, R.drawable.button_edit_addpnt_p, R.drawable.button_edit_addpnt_d));
        Main.buttons.add(Buttons.EDIT_UP, new CanvasButton(view.getResources(), R.drawable.button_edit_up, R.drawable.button_edit_up_p, R.drawable.button_edit_up_d));
        Main.buttons.add(Buttons.EDIT_DOWN, new CanvasButton(view.getResources(), R.drawable.button_edit_down, R.drawable.button_edit_down_p, R.drawable.button_edit_down_d));
        Main.buttons.add(Buttons.EDIT_SETTING, new CanvasButton(view.getResources(), R.drawable.button_edit_setting, R.drawable.button_edit_setting_p, R.drawable.button_edit_setting_d));
        Main.buttons.add(Buttons.EDIT_DELETE, new CanvasButton(view.getResources(), R.drawable.button_edit_cancel, R.drawable.button_edit_cancel_p, R.drawable.button_edit_cancel_d));

        Main.buttons.add(Buttons.VIEW_PANDP, new CanvasButton(view.getResources(), R.drawable.button_pap, R.drawable.button_pap, R.drawable.button_pap_s));
        Main.buttons.add(Buttons.VIEW_PLAN, new CanvasButton(view.getResources(), R.drawable.button_plan, R.drawable.button_plan, R.drawable.button_plan_s));
        Main.buttons.add(Buttons.VIEW_PHOTO, new CanvasButton(view.getResources(), R.drawable.button_photo, R.drawable.button_photo, R.drawable.button_photo_s));
        // Starts with the combined view's button disabled, the same convention setView uses, where
        // the button for the view being shown is the one turned off.
        Main.buttons.get(Buttons.VIEW_PANDP).enabled = false;

        Main.buttons.add(Buttons.PHOTO_GRID, new CanvasButton(view.getResources(),R.drawable.button_photo_grid, R.drawable.button_photo_grid_s, R.drawable.button_photo_grid));
        Main.buttons.add(Buttons.PHOTO_SET, new CanvasButton(view.getResources(), R.drawable.button_photo_set, R.drawable.button_photo_set_p, R.drawable.button_photo_set));
        Main.buttons.add(Buttons.PHOTO_SETTING, new CanvasButton(view.getResources(), R.drawable.button_photo_setting, R.drawable.button_photo_setting_s, R.drawable.button_photo_setting));
        Main.buttons.add(Buttons.CAMERA_HEIGHT, new CanvasButton(view.getResources(), R.drawable.camera_grip, R.drawable.camera_grip_p, R.drawable.camera_grip));
        Main.buttons.add(Buttons.CAMERA_VANGLE, new CanvasButton(view.getResources(), R.drawable.camera_grip, R.drawable.camera_grip_p, R.drawable.camera_grip));

    }

    /**
     * Builds the panel tree from the surface size and stores every panel in Main's static fields.
     * Order matters: children are created after their parents, and planPanel reads
     * photoPanel1.height, so it must come after photoPanel1.setSize.
     */
    public void start(SurfaceView view)
    {
        Main.mainPanel = new CanvasPanel(PANEL_MAIN, null);
        Main.mainPanel.setSize(0, 0, view.getWidth(), view.getHeight());

        Main.photoBase = (CanvasPanel)Main.mainPanel.addItem(new CanvasPanel(PANEL_PHOTOBASE, Main.mainPanel));
        // The photo strip's height is the smaller of 80% of the surface width and half the surface
        // height. On a 1080 by 1920 surface that is min(864, 960) = 864 pixels.
        Main.photoBase.setSize(
                0, 0, 1.0f,
                view.getWidth() * 0.8f < view.getHeight() * 0.5f ? (int)(view.getWidth() * 0.8f) : (int)(view.getHeight() * 0.5f)
        );

        // photoPanel1 keeps an aspect of 0.8 and is centred horizontally inside photoBase; it
        // holds the camera overlays and readouts added below.
        Main.photoPanel1 = (CanvasPanel)Main.photoBase.addItem(new CanvasPanel(PANEL_PHOTO, Main.photoBase));
        Main.photoPanel1.aspect = 0.8f;
        Main.photoPanel1.hAlign = CanvasObject.HALIGN_CENTER;
        Main.photoPanel1.setSize(0, 0, 0, 1.0f);

        // The overlays all use the same first two setLayout values, so their boxes share one
        // frame. The height slider sits at x 0, and the angle slider sits at x 846, where its
        // width of 182 ends exactly at 1028, mirroring the height slider on the right. Every
        // overlay starts hidden.
        Main.photoPanel1.addItem(new CanvasImage(IMG_CAMERA_H, Main.photoPanel1, Utl.getImage(view.getResources(), R.drawable.camera_height, null)));
        Main.photoPanel1.getItem(IMG_CAMERA_H).setLayout(1028, 768, 0, 277, 182, 466);
        Main.photoPanel1.getItem(IMG_CAMERA_H).visible = false;

        Main.photoPanel1.addItem(new CanvasImage(IMG_CAMERA_HV, Main.photoPanel1, Utl.getImage(view.getResources(), R.drawable.camera_height_v, null)));
        Main.photoPanel1.getItem(IMG_CAMERA_HV).setLayout(1028, 768, 48, 220, 132, 62);
        Main.photoPanel1.getItem(IMG_CAMERA_HV).visible = false;

        Main.photoPanel1.addItem(new CanvasImage(IMG_CAMERA_VA, Main.photoPanel1, Utl.getImage(view.getResources(), R.drawable.camera_vangle, null)));
        Main.photoPanel1.getItem(IMG_CAMERA_VA).setLayout(1028, 768, 846, 277, 182, 466);
        Main.photoPanel1.getItem(IMG_CAMERA_VA).visible = false;

        Main.photoPanel1.addItem(new CanvasImage(IMG_CAMERA_VA_PV, Main.photoPanel1, Utl.getImage(view.getResources(), R.drawable.camera_vangle_v, null)));
        Main.photoPanel1.getItem(IMG_CAMERA_VA_PV).setLayout(1028, 768, 862, 230, 142, 44);
        Main.photoPanel1.getItem(IMG_CAMERA_VA_PV).visible = false;

        // Camera placeholder, 30% of the panel width, square and centred both ways; draw paints it
        // directly whenever the camera has no photo.
        Main.photoPanel1.addItem(new CanvasImage(IMG_CAMERA, Main.photoPanel1, Utl.getImage(view.getResources(), R.drawable.img_camera, null)));
        Main.photoPanel1.getItem(IMG_CAMERA).vAlign = CanvasObject.VALIGN_CENTER;
        Main.photoPanel1.getItem(IMG_CAMERA).hAlign = CanvasObject.HALIGN_CENTER;
        Main.photoPanel1.getItem(IMG_CAMERA).aspect = 1.0f;
        Main.photoPanel1.getItem(IMG_CAMERA).setSize(0, 0, 0.3f, 0);
        Main.photoPanel1.getItem(IMG_CAMERA).visible = false;

        // Readout for the eye height, started at 150 with three digits; the height slider in
        // mode_parts_edit overwrites number with the value it stores.
        Main.photoPanel1.addItem(new CanvasNumber(NUM_CAMERA_H, Main.photoPanel1, Main.context, Main.context.getResources().getStringArray(R.array.lstNumber)));
        Main.photoPanel1.getItem(NUM_CAMERA_H).setLayout(1028, 768, 90, 234, 126, 40);
        ((CanvasNumber)Main.photoPanel1.getItem(NUM_CAMERA_H)).number = 150;
        ((CanvasNumber)Main.photoPanel1.getItem(NUM_CAMERA_H)).digit = 3;
        Main.photoPanel1.getItem(NUM_CAMERA_H).visible = false;

        // Readout for the vertical angle, started at 0 and rewritten by the angle slider in
        // mode_parts_edit.
        Main.photoPanel1.addItem(new CanvasNumber(NUM_CAMERA_VA, Main.photoPanel1, Main.context, Main.context.getResources().getStringArray(R.array.lstNumber), "sm"));
        Main.photoPanel1.getItem(NUM_CAMERA_VA).setLayout(1028, 768, 806, 234, 126, 40);
        ((CanvasNumber)Main.photoPanel1.getItem(NUM_CAMERA_VA)).number = 0;
        ((CanvasNumber)Main.photoPanel1.getItem(NUM_CAMERA_VA)).digit = 3;
        Main.photoPanel1.getItem(NUM_CAMERA_VA).visible = false;

        // Second photo panel, a direct child of mainPanel with a 4:3 aspect, centred vertically.
        // setView and draw use it as the photo area of the photo-only view.
        Main.photoPanel2 = (CanvasPanel)Main.mainPanel.addItem(new CanvasPanel(PANEL_PHOTO, Main.mainPanel));
        Main.photoPanel2.aspect = 1.33333f;
        Main.photoPanel2.vAlign = CanvasObject.VALIGN_CENTER;
        Main.photoPanel2.setSize(0, 0, 1.0f, 0);

        Main.planPanel = (CanvasPanel)Main.mainPanel.addItem(new CanvasPanel(PANEL_PLAN, Main.mainPanel));
        // The plan panel starts where photoPanel1 ends and takes mainPanel.height minus
        // photoPanel1.height, filling the rest of the main panel.
        Main.planPanel.setSize(0, Main.photoPanel1.height, 1.0f, Main.mainPanel.height - Main.photoPanel1.height);

        // Lays out for the current surface size and enters edit mode, now that all panels exist.
        Main.setView( view.getWidth(), view.getHeight());
        Main.setMode(Main.MODE_EDIT);
    }

    /**
     * Does nothing until a plan is loaded, so touches queued before then stay in Main's event
     * queue. A pending Main.loading is installed first, and no mode handler runs in that call.
     */
    public void process(SurfaceView view)
    {
        if (Main.plan != null || Main.loading != null)
        {
            if (Main.loading != null)
            {
                Log.v("Niwashi", "loading Set");
                // Installs the loaded plan. It is initialised against the plan and photo panels,
                // queued events and the selection are dropped so that old touches do not act on
                // the new plan, and Photo's part list is rebuilt from the plan's items.
                Main.plan = Main.loading;
                Main.plan.init(Main.context, Main.planPanel, Main.photoPanel1);
                Main.events.clear();
                Main.clearSelect();
                Photo.clearParts();
                Photo.addParts(Main.plan.items);
                // Clearing loading makes the swap run only once per load.
                Main.loading = null;
                // prev and mode are forced to edit and palm before setMode(Main.prev), so setMode
                // is asked to move from MODE_PALM to MODE_EDIT whatever mode the previous plan was
                // left in.
                Main.prev = Main.MODE_EDIT;
                Main.mode = Main.MODE_PALM;
                Main.setMode(Main.prev);
            }
            else
            {
                // Modes not listed here do nothing, and their events stay queued for a later call.
                switch (Main.mode)
                {
                    case Main.MODE_PALM:
                        mode_palm();
                        break;
                    case Main.MODE_EDIT:
                        mode_parts_edit();
                        break;
                    case Main.MODE_ADD_TREE:
                    case Main.MODE_ADD_GROUND:
                    case Main.MODE_ADD_FENCE:
                        mode_parts_add();
                        break;
                }
            }
        }
    }

    /**
     * Places the part returned by Main.getSelect(). The whole queue is drained first, and only the
     * last event's position is used. A tap outside the zoom and view buttons places a tree or
     * ground part and returns to edit mode, or adds one fence point per tap until EDIT_END or
     * EDIT_CANCEL.
     */
    private void mode_parts_add()
    {
        MotionEventEx e = null;
        int getx = 0;
        int gety = 0;
        int button  =-1;
        boolean isSet = false;
        for (;;) {
            e = Main.event();
            if (e == null) break;
            getx = e.x;
            gety = e.y;
            // DOWN only marks the button under the finger as pressed. UP clears that mark and
            // records that a release happened in this batch.
            switch (e.action) {
                case MotionEvent.ACTION_DOWN:
                    Main.buttons.isPress(getx, gety);
                    break;
                case MotionEvent.ACTION_UP:
                    Main.buttons.clearPress();
                    isSet = true;
                    break;
            }
        }
        if (isSet)
        {
            // The button is looked up at the position of the last event drained, after clearPress.
            // It decides between the view, zoom and placement branches.
            button = Main.buttons.getPress(getx, gety);
            switch (button)
            {
                case Buttons.VIEW_PANDP:
                case Buttons.VIEW_PLAN:
                case Buttons.VIEW_PHOTO:
                    setView(button);
                    break;
                case Buttons.ZOOM_MINUS:
                case Buttons.ZOOM_PLUS:
                case Buttons.ZOOM_FIT:
                    setZoom(button);
                    break;
                // Any other result, including a release on no button, counts as a placement tap
                // for the current add mode.
                default:
                    {
                        switch (Main.mode)
                        {
                            case Main.MODE_ADD_TREE:
                                {
                                    // With no selected part nothing is added, and the mode stays
                                    // as it is.
                                    Tree tree = (Tree) Main.getSelect();
                                    if (tree != null)
                                    {
                                        // getCPlot maps the screen tap through the current view,
                                        // camera and photo box into plan units.
                                        Plot plot = Main.plan.getCPlot(Main.view, Main.camera, Main.getPhotoBox(), new Plot(getx, gety));

                                        // The tree is a square of side w centred on the tap and
                                        // clamped at the right and bottom. Example: area right
                                        // 1000, w 100, tap x 980; 980 + 50 > 1000, so x becomes
                                        // 900 and the square spans 850 to 950.
                                        int w = Tree.kinds.get(tree.kind).defaultWidth;

                                        if (plot.x + (w / 2) > Main.plan.area.size_cm.right) plot.x = Main.plan.area.size_cm.right - w;
                                        if (plot.y + (w / 2) > Main.plan.area.size_cm.bottom) plot.y = Main.plan.area.size_cm.bottom - w;

                                        // Five plots in order; the fifth repeats the first so the
                                        // outline is closed.
                                        tree.addPlot(new Plot(plot.x - (w / 2), plot.y - (w / 2)));
                                        tree.addPlot(new Plot(plot.x + (w / 2), plot.y - (w / 2)));
                                        tree.addPlot(new Plot(plot.x + (w / 2), plot.y + (w / 2)));
                                        tree.addPlot(new Plot(plot.x - (w / 2), plot.y + (w / 2)));
                                        tree.addPlot(new Plot(plot.x - (w / 2), plot.y - (w / 2)));
                                        // Photo's copy of the part is refreshed before add mode is
                                        // left.
                                        Photo.updateParts(tree);
                                        Main.setMode(Main.MODE_EDIT);
                                    }
                                }
                                break;
                            case Main.MODE_ADD_GROUND:
                                {
                                    Ground ground = (Ground)Main.getSelect();
                                    if (ground != null)
                                    {
                                        Plot plot = Main.plan.getCPlot(Main.view, Main.camera, Main.getPhotoBox(), new Plot(getx, gety));

                                        // The ground is a w by d rectangle with its top-left
                                        // corner at the tap, pushed left or up when it would cross
                                        // the area edge. Example: right 1000, w 300, tap x 800
                                        // gives x 700, so the rectangle spans 700 to 1000.
                                        int w = Ground.kinds.get(ground.kind).defaultWidth;
                                        int d = Ground.kinds.get(ground.kind).defaultDepth;

                                        if (plot.x + w > Main.plan.area.size_cm.right) plot.x = Main.plan.area.size_cm.right - w;
                                        if (plot.y + d > Main.plan.area.size_cm.bottom) plot.y = Main.plan.area.size_cm.bottom - d;

                                        // Four corners plus a repeat of the first, closing the
                                        // ring.
                                        ground.addPlot(new Plot(plot.x, plot.y));
                                        ground.addPlot(new Plot(plot.x + w, plot.y));
                                        ground.addPlot(new Plot(plot.x + w, plot.y + d));
                                        ground.addPlot(new Plot(plot.x, plot.y + d));
                                        ground.addPlot(new Plot(plot.x, plot.y));
                                        Photo.updateParts(ground);
                                        Main.setMode(Main.MODE_EDIT);
                                    }

                                }
                                break;
                            case Main.MODE_ADD_FENCE:
                                {
                                    // Fence points accumulate one per tap. Zoom and view buttons
                                    // were caught above, so they never add a point.
                                    Fence fence = (Fence)Main.getSelect();
                                    switch (button)
                                    {
                                        case Buttons.EDIT_END:
                                            if (fence != null)
                                            {
                                                // Ending with fewer than minPlots points removes the
                                                // unfinished fence instead of keeping it.
                                                if (fence.getPlots().size() < fence.minPlots) Main.removeParts(fence);
                                            }
                                            Main.setMode(Main.MODE_EDIT);
                                            break;
                                        case Buttons.EDIT_CANCEL:
                                            if (fence != null)
                                            {
                                                // Cancel removes the fence whatever its point count.
                                                Main.removeParts(fence);
                                            }
                                            Main.setMode(Main.MODE_EDIT);
                                            break;
                                        default:
                                            if (fence != null)
                                            {
                                                fence.addPlot(Main.plan.getCPlot(Main.view, Main.camera, Main.getPhotoBox(), new Plot(getx, gety)));
                                                Photo.updateParts(fence);
                                            }
                                            break;
                                    }
                                }
                                break;
                        }

                        break;
                    }
            }
            // The drag flags are cleared after each release so no state carries into the next
            // handler that process picks.
            isSnap = false;
            isTool = false;
            isGrip = false;
        }
    }

    /**
     * Pan mode. A drag off the buttons moves the plan view, a release on a button runs its action,
     * and a release elsewhere picks which panel is active. Events are handled in order, but the
     * pan is applied once after the loop, using the last position in the batch.
     */
    private void mode_palm()
    {
        MotionEventEx e = null;
        int getx = 0;
        int gety = 0;
        boolean isMove = false;
        for (;;) {
            e = Main.event();
            if (e == null) break;
            getx = e.x;
            gety = e.y;
            switch (e.action) {
                case MotionEvent.ACTION_DOWN:
                    // A press off the buttons anchors a drag at the touch point.
                    isTool = Main.buttons.isPress(getx, gety);
                    if (isTool == false)
                    {
                        isSnap = true;
                        snap = new Plot(getx, gety);
                        Log.v("Niwashi", "snap:on");
                    }
                    break;
                // If no anchor is held, for example after an UP earlier in the same batch, the
                // first MOVE sets one; later MOVEs mark the batch as a pan.
                case MotionEvent.ACTION_MOVE:
                    if (isTool == false)
                    {
                        if (isSnap == false)
                        {
                            snap = new Plot(getx, gety);
                            isSnap = true;
                        }
                        else
                        {
                            isMove = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The button test is repeated at the release point, so the action depends on
                    // where the finger lifts, not where it landed.
                    isTool = Main.buttons.isPress(getx, gety);
                    if (isTool == true)
                    {
                        int button  = Main.buttons.getPress(getx, gety);
                        switch(button)
                        {
                            case Buttons.ZOOM_MINUS:
                            case Buttons.ZOOM_PLUS:
                            case Buttons.ZOOM_FIT:
                                setZoom(button);
                                break;
                            case Buttons.VIEW_PANDP:
                            case Buttons.VIEW_PLAN:
                            case Buttons.VIEW_PHOTO:
                                setView(button);
                                break;
                            case Buttons.PHOTO_SET:
                                Main.setPhoto();
                                break;
                            case Buttons.PHOTO_SETTING:
                                Main.isPhotoSetting = !Main.isPhotoSetting;
                                Main.setButton();
                                break;
                            case Buttons.PHOTO_GRID:
                                Main.isDispGrid = !Main.isDispGrid;
                                Main.setButton();
                                break;
                        }
                    }
                    else {
                        // && binds tighter than ||. The photo side counts only in the photo view,
                        // or in the combined view when the release is inside photoPanel1; any
                        // other release activates the plan.
                        if (!(Main.view == Main.MODE_VIEW_PHOTO ||
                                Main.view == Main.MODE_VIEW_PANDP && Main.photoPanel1.isPress(getx, gety)))
                        {
                            Main.active = Main.ACTIVE_PLAN;
                            Main.setButton();
                        }
                        else
                        {
                            // A tap on the photo side activates it if the camera has a photo;
                            // otherwise setPhoto is called instead.
                            if (Main.plan.getCamera(Main.camera).photo != null)
                            {
                                Main.active = Main.ACTIVE_PHOTO;
                                Main.setButton();
                            }
                            else
                            {
                                Main.setPhoto();
                            }
                        }
                    }
                    // Every release clears the pressed button and the drag flags, ending the
                    // gesture.
                    Main.buttons.clearPress();
                    isSnap = false;
                    isTool = false;
                    isGrip = false;
                    Log.v("Niwashi", "snap:off");
                    break;
            }
        }

        // Panning needs the plan view, or a last position over planPanel, and a MOVE in this
        // batch. snap is then reset to the current point: with anchor (100, 100) and last point
        // (130, 90), moveArea gets both and snap becomes (130, 90), so a further move to (140, 90)
        // is measured from there.
        if (Main.view == Main.MODE_VIEW_PLAN || Main.planPanel.isPress(getx, gety))
        {
            if (isMove)
            {
                Main.moveArea(snap, getx, gety);
                snap = new Plot(getx, gety);
            }
        }
    }

    /**
     * Edit mode. A touch that lands on a grip of the selected part drags that part, and any other
     * drag pans. Releases on buttons run view, zoom, photo and part-editing actions, and releases
     * elsewhere select parts or activate the photo panel. The camera sliders are also read here
     * while photo setting is on.
     */
    private void mode_parts_edit()
    {
        MotionEventEx e = null;
        int getx = 0;
        int gety = 0;
        boolean isMove = false;
        Parts parts;
        for (;;) {
            e = Main.event();
            if (e == null) break;
            getx = e.x;
            gety = e.y;
            switch (e.action) {
                case MotionEvent.ACTION_DOWN:
                    // snapParts is called with false on press, and only its result is used here:
                    // SNAP_GRIP decides whether the drag will move the part. Both branches anchor
                    // at the touch point.
                    isTool = Main.buttons.isPress(getx, gety);
                    if (isTool == false && isSnap == false)
                    {
                        if (Main.snapParts(Main.plan.getCamera(Main.camera).pspex, Main.getPhotoBox(), getx, gety, false) == Main.SNAP_GRIP)
                        {
                            isSnap = true;
                            isGrip = true;
                            snap = new Plot(getx, gety);
                        }
                        else
                        {
                            isSnap = true;
                            snap = new Plot(getx, gety);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The same lazy anchoring as on press, for when no anchor is held yet; once
                    // anchored, each MOVE marks the batch as a drag.
                    if (isTool == false)
                    {
                        if (isSnap == false)
                        {
                            if (Main.snapParts(Main.plan.getCamera(Main.camera).pspex, Main.getPhotoBox(), getx, gety, false) == Main.SNAP_GRIP)
                            {
                                isSnap = true;
                                isGrip = true;
                                snap = new Plot(getx, gety);
                            }
                            else
                            {
                                isSnap = true;
                                snap = new Plot(getx, gety);
                            }
                        }
                        else
                        {
                            isMove = true;
                        }
                    }
                    // The sliders respond in the photo view, or in the combined view while the
                    // photo is active, and only with photo setting on. They run on every MOVE
                    // regardless of isTool.
                    if (Main.view == Main.MODE_VIEW_PHOTO ||Main.view == Main.MODE_VIEW_PANDP && Main.active == Main.ACTIVE_PHOTO)
                    {
                        if (Main.isPhotoSetting)
                        {
                            // Eye height slider: 50 to 600 from bottom to top
                            if (Main.photoPanel1.getItem(IMG_CAMERA_H).isPress(getx, gety))
                            {
                                PerspectiveEx psp = Main.plan.getCamera(Main.camera).pspex;
                                // top is set to the image's bottom edge (its top plus its height),
                                // the point that values are measured up from.
                                int top = Main.photoPanel1.getItem(IMG_CAMERA_H).top + Main.photoPanel1.getItem(IMG_CAMERA_H).height;
                                // Integer arithmetic maps the distance above the bottom edge onto
                                // the height range. Example with the 50 to 600 range and an image
                                // 400 pixels tall: a touch 100 pixels up gives 100 * 550 / 400 =
                                // 137, plus 50, so z = 187.
                                psp.eye_pnt.z = (top - gety) * (PerspectiveEx.MAXHEIGHT - PerspectiveEx.MINHEIGHT) / Main.photoPanel1.getItem(IMG_CAMERA_H).height + PerspectiveEx.MINHEIGHT;
                                ((CanvasNumber)Main.photoPanel1.getItem(NUM_CAMERA_H)).number = psp.eye_pnt.z;
                                // The grip position is recomputed from the stored z, not from the
                                // touch, so it sits where the rounded value lies. z 187 gives 137
                                // * 400 / 550 = 99 pixels up, and the grip is then shifted by half
                                // toolWidth to centre it.
                                int y = top - ((psp.eye_pnt.z - PerspectiveEx.MINHEIGHT) * Main.photoPanel1.getItem(IMG_CAMERA_H).height / (PerspectiveEx.MAXHEIGHT - PerspectiveEx.MINHEIGHT)) - Main.toolWidth / 2;
                                // x is 38% of the image width from the panel's left edge, less
                                // half the grip size.
                                int x = Main.photoPanel1.left + (int)(Main.photoPanel1.getItem(IMG_CAMERA_H).width * 0.38) - Main.toolWidth / 2;
                                Rect gripRect = new Rect(x, y, x + Main.toolWidth, y + Main.toolWidth);
                                Main.buttons.get(Buttons.CAMERA_HEIGHT).setSize(gripRect);
                            }
                            // Vertical angle slider: 40 at the bottom down to -20 at the top
                            if (Main.photoPanel1.getItem(IMG_CAMERA_VA).isPress(getx, gety))
                            {
                                PerspectiveEx psp = Main.plan.getCamera(Main.camera).pspex;
                                int top = Main.photoPanel1.getItem(IMG_CAMERA_VA).top + Main.photoPanel1.getItem(IMG_CAMERA_VA).height;
                                // The angle falls by 60 across the slider's height, starting from
                                // MAXVANGLE at the bottom edge. Example with a 400-pixel image: a
                                // touch 200 pixels up gives 200 * 60 / 400 = 30, so with 40 at the
                                // bottom the angle becomes 10.
                                psp.cvangle = PerspectiveEx.MAXVANGLE - (top - gety) * 60 / Main.photoPanel1.getItem(IMG_CAMERA_VA).height;
                                ((CanvasNumber)Main.photoPanel1.getItem(NUM_CAMERA_VA)).number = psp.cvangle;
                                // As with the height, the grip follows the stored angle: 10 maps
                                // back to (40 - 10) * 400 / 60 = 200 pixels up. x is 64% of the
                                // image width from the image's own left edge.
                                int y = top - ((PerspectiveEx.MAXVANGLE - psp.cvangle) * Main.photoPanel1.getItem(IMG_CAMERA_VA).height / 60) - Main.toolWidth / 2;
                                int x = Main.photoPanel1.getItem(IMG_CAMERA_VA).left + (int)(Main.photoPanel1.getItem(IMG_CAMERA_VA).width * 0.64) - Main.toolWidth / 2;
                                Rect gripRect = new Rect(x, y, x + Main.toolWidth, y + Main.toolWidth);
                                Main.buttons.get(Buttons.CAMERA_VANGLE).setSize(gripRect);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The selected part loses its grip flag on every release, whether or not it
                    // was dragged.
                    parts = Main.getSelect();
                    if (parts != null) parts.isGrip = false;
                    if (isTool == true)
                    {
                        int button = Main.buttons.getPress(getx, gety);
                        Main.buttons.clearPress();
                        switch (button)
                        {
                            case Buttons.ZOOM_MINUS:
                            case Buttons.ZOOM_PLUS:
                            case Buttons.ZOOM_FIT:
                                setZoom(button);
                                break;
                            case Buttons.VIEW_PANDP:
                            case Buttons.VIEW_PLAN:
                            case Buttons.VIEW_PHOTO:
                                setView(button);
                                break;
                            case Buttons.PHOTO_SET:
                                Main.setPhoto();
                                break;
                            case Buttons.PHOTO_SETTING:
                                Main.isPhotoSetting = !Main.isPhotoSetting;
                                Main.setButton();
                                break;
                            case Buttons.PHOTO_GRID:
                                Main.isDispGrid = !Main.isDispGrid;
                                Main.setButton();
                                break;
                        }

                        // Part actions need a selection. Whenever one exists, any button release
                        // marks the plan as edited, even a zoom or a view change.
                        if (parts != null)
                        {
                            switch(button)
                            {
                                case Buttons.EDIT_LOCK:
                                    parts.isLock = !parts.isLock;
                                    Main.setButton();
                                    break;
                                case Buttons.EDIT_ADD:
                                {
                                    ArrayList<Plot> plots = parts.getPlots();
                                    int before = 0;
                                    // EDIT_ADD inserts, at index before + 1, a point from
                                    // getPlotInLine with 50 between plots before and before + 1.
                                    // When the last point is snapped, a fence uses the segment
                                    // ending there (before = size - 2) and other types use the
                                    // segment from point 0 to 1. Example: a fence of 4 points with
                                    // snapItem 3 inserts at index 3, between points 2 and 3.
                                    if (parts.snapItem == plots.size() -1)
                                    {
                                        if (parts.type == Parts.TYPE_FENCE) before = plots.size() - 2;
                                    }
                                    else
                                    {
                                        before = parts.snapItem;
                                    }
                                    Plot plot = Utl.getPlotInLine(50, plots.get(before), plots.get(before + 1));
                                    parts.addPlot(before + 1, plot);
                                }
                                break;
                                case Buttons.EDIT_UP:
                                    Main.upOrder(parts);
                                    break;
                                case Buttons.EDIT_DOWN:
                                    Main.downOrder(parts);
                                    break;
                                case Buttons.EDIT_SETTING:
                                    Main.openSetting();
                                    break;
                                case Buttons.EDIT_DELETE:
                                    // SNAP_ALL deletes the whole part. Otherwise one vertex is
                                    // deleted, but only when the part allows point editing, has
                                    // more than minPlots points and snapItem is a valid index.
                                    if (parts.snapType == Parts.SNAP_ALL)
                                    {
                                        Main.removeParts(parts);
                                    }
                                    else
                                    {
                                        ArrayList<Plot> plots = parts.getPlots();
                                        if (plots.size() > parts.minPlots && parts.isPointEdit && parts.snapItem != -1 && parts.snapItem < plots.size())
                                        {
                                            parts.delPlot(parts.snapItem);
                                            // Deleting the first point of a polygon also sets the
                                            // last plot to a copy of plots.get(0), so the closing
                                            // point matches the first. The snap index is then
                                            // cleared.
                                            if (parts.snapItem == 0 && parts.isPolygon)
                                                parts.setPlot(plots.size() - 1, plots.get(0).copy());
                                            parts.snapItem = -1;
                                        }
                                    }
                                    Main.setButton();
                                    break;
                            }
                            Main.plan.isEdit = true;
                        }

                    }
                    else
                    {
                        // Releases off the buttons depend on the view. In the combined view a tap
                        // on the photo activates it, or calls setPhoto when there is no photo;
                        // elsewhere snapParts with true selects what lies under the tap, and the
                        // plan becomes active.
                        switch (Main.view)
                        {
                            case Main.MODE_VIEW_PANDP:
                                if (Main.photoPanel1.isPress(getx, gety))
                                {
                                    if (Main.plan.getCamera(Main.camera).photo != null)
                                    {
                                        Main.active = Main.ACTIVE_PHOTO;
                                        Main.setButton();
                                    }
                                    else
                                    {
                                        Main.setPhoto();
                                    }
                                }
                                else
                                {
                                    Main.snapParts(Main.plan.getCamera(Main.camera).pspex, Main.getPhotoBox(), getx, gety, true);
                                    Main.active = Main.ACTIVE_PLAN;
                                    Main.setButton();
                                }
                                break;
                            case Main.MODE_VIEW_PHOTO:
                                // In the photo view, only a tap on a photo panel with no photo
                                // calls setPhoto; any other tap selects through the photo box and
                                // makes the plan active.
                                if (Main.photoPanel1.isPress(getx, gety) && Main.plan.getCamera(Main.camera).photo == null)
                                {
                                    Main.setPhoto();
                                }
                                else
                                {
                                    Main.snapParts(Main.plan.getCamera(Main.camera).pspex, Main.getPhotoBox(), getx, gety, true);
                                    Main.active = Main.ACTIVE_PLAN;
                                    Main.setButton();
                                }
                                break;
                            default:
                                Main.snapParts(Main.plan.getCamera(Main.camera).pspex, Main.getPhotoBox(), getx, gety, true);
                                Main.active = Main.ACTIVE_PLAN;
                                Main.setButton();
                                break;
                        }
                    }
                    // Clearing the flags ends the gesture; snap is kept as the last anchor.
                    isSnap = false;
                    isTool = false;
                    isGrip = false;
                    break;
            }
        }

        // The drag is applied once per batch. It needs the plan view or a last position over
        // planPanel, an anchor, and a pointer that has moved off that anchor.
        if (Main.view == Main.MODE_VIEW_PLAN || Main.planPanel.isPress(getx, gety))
        {
            parts = Main.getSelect();
            if (snap == null) return;
            if (getx == snap.x && gety == snap.y) return;

            // A grip drag moves the part, but snap only advances when moveParts returns true, so a
            // refused step is measured again from the old anchor next tick. A locked part falls
            // through to the else branch, so dragging its grip pans the plan instead.
            if (isGrip && isMove && parts.isLock == false)
            {
                if (Main.moveParts(parts, snap, getx, gety)) snap = new Plot(getx, gety);
            }
            else
            {
                if (isMove)
                {
                    Main.moveArea(snap, getx, gety);
                    snap = new Plot(getx, gety);
                }
            }
        }
    }

    /**
     * Changes only Main.plan.area through setScale; any other type does nothing.
     */
    private void setZoom(int type)
    {
        switch (type)
        {
        case Buttons.ZOOM_MINUS:
            Main.plan.area.setScale(BaseArea.TYPE_UP);
            break;
        case Buttons.ZOOM_PLUS:
            Main.plan.area.setScale(BaseArea.TYPE_DOWN);
            break;
        case Buttons.ZOOM_FIT:
            Main.plan.area.setScale(BaseArea.TYPE_FIT);
            break;
        }
    }


    /**
     * All three view buttons are disabled and the two not chosen are re-enabled, so the button for
     * the current view is always the disabled one. Each case hands updateView the panel pair for
     * its layout: the plan-only view uses the whole mainPanel for the plan, and the photo-only
     * view uses photoPanel2. The combined view leaves Main.active as it was, and relayout and a
     * button refresh follow every call.
     */
    private void setView(int type)
    {
        Main.buttons.get(Buttons.VIEW_PANDP).enabled = false;
        Main.buttons.get(Buttons.VIEW_PLAN).enabled = false;
        Main.buttons.get(Buttons.VIEW_PHOTO).enabled = false;

        switch (type)
        {
            case Buttons.VIEW_PANDP:
                Main.buttons.get(Buttons.VIEW_PLAN).enabled = true;
                Main.buttons.get(Buttons.VIEW_PHOTO).enabled = true;
                Main.view = Main.MODE_VIEW_PANDP;
                Main.plan.updateView(Main.planPanel, Main.photoPanel1);
                break;
            case Buttons.VIEW_PLAN:
                Main.buttons.get(Buttons.VIEW_PANDP).enabled = true;
                Main.buttons.get(Buttons.VIEW_PHOTO).enabled = true;
                Main.view = Main.MODE_VIEW_PLAN;
                Main.active = Main.ACTIVE_PLAN;
                Main.plan.updateView(Main.mainPanel, Main.photoPanel1);
                break;
            case Buttons.VIEW_PHOTO:
                Main.buttons.get(Buttons.VIEW_PLAN).enabled = true;
                Main.buttons.get(Buttons.VIEW_PANDP).enabled = true;
                Main.view = Main.MODE_VIEW_PHOTO;
                Main.active = Main.ACTIVE_PHOTO;
                Main.plan.updateView(Main.planPanel, Main.photoPanel2);
                break;
        }
        Main.setView(Main.width, Main.height);
        Main.setButton();
    }

    /**
     * Renders one of four layouts into a new bitmap and writes it under the external storage
     * directory. Type 1 copies the combined screen with the photo strip above the plan, type 2 the
     * photo with the 3D parts, type 3 the plan alone fitted to the image, and type 4 the photo
     * twice, plain in one half and with parts in the other. The result is then opened, shared or
     * reported in a toast, according to Main.getImageAfter().
     */
    public static void saveAsImage(int type)
    {
        Log.v("Niwashi", "saveAsImage" + type);
        Bitmap photo = Main.plan.getCamera(Main.camera).photo;
        // Defaults: the screen size for types 1 and 3. Types 2 and 4 are recomputed below.
        int width = (type == 2) ? (int)(Main.width * 1.33333) : Main.width;
        int height = (type == 2) ? Main.width : ((type == 4) ? (int)(width * 1.5) : Main.height);
        if (type == 2)
        {
            if (photo != null)
            {
                // Type 2 sets the photo's long side to the screen height. Example: Main.height
                // 1920 and a 4000 by 3000 landscape photo give 1920 by 1920 * 3000 / 4000 = 1440;
                // a 3000 by 4000 portrait photo gives 1440 by 1920.
                if (Main.plan.getCamera(Main.camera).pspex.direction == PerspectiveEx.LANDSCAPE)
                {
                    width = Main.height;
                    height = Main.height * photo.getHeight() / photo.getWidth();
                }
                else
                {
                    width = Main.height * photo.getWidth() / photo.getHeight();
                    height = Main.height;
                }
            }
            else
            {
                // Without a photo a 4:3 frame is used: a 1080-wide screen gives (int)(1080 *
                // 1.33333) = 1439 by 1080.
                width = (int)(Main.width * 1.33333);
                height = Main.width;
            }
        }

        if (type == 4)
        {
            if (photo != null)
            {
                // Type 4 doubles the height for a landscape camera and the width for a portrait
                // one, so two copies of the photo fit side by side: 4000 by 3000 with Main.height
                // 1920 gives 1920 by 2880.
                if (Main.plan.getCamera(Main.camera).pspex.direction == PerspectiveEx.LANDSCAPE)
                {
                    width = Main.height;
                    height = Main.height * 2 * photo.getHeight() / photo.getWidth();
                }
                else
                {
                    width = Main.height * 2 * photo.getWidth() / photo.getHeight();
                    height = Main.height;
                }
            }
            else
            {
                // With no photo the 4:3 frame is doubled in height, for example 1439 by 2160 on a
                // 1080-wide screen.
                width = (int)(Main.width * 1.33333);
                height = Main.width * 2;
            }
        }

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // A separate BaseArea frames the plan for the export, so scaling it here leaves
        // Main.plan.area on screen as it was.
        BaseArea area = new BaseArea();
        Rect draw_photo = null;
        switch (type)
        {
            case 1:
                {
                    // Type 1 reproduces the screen layout: the plan is scaled to planPanel's
                    // rectangle, and the photo is fitted inside photoPanel1 by getSetSize and
                    // offset by the panel's position.
                    area.draw_px = new RectEx(Main.planPanel.left, Main.planPanel.top, Main.planPanel.left + Main.planPanel.width, Main.planPanel.top + Main.planPanel.height);
                    area.setScale(BaseArea.TYPE_ALL);

                    // Type 1 reads the photo's size here. Without a photo the whole panel is used,
                    // as on the screen.
                    int sw = (photo != null) ? photo.getWidth() : Main.photoPanel1.width;
                    int sh = (photo != null) ? photo.getHeight() : Main.photoPanel1.height;
                    Rect ret = Utl.getSetSize(sw, sh, Main.photoPanel1.width, Main.photoPanel1.height);
                    draw_photo = new Rect(Main.photoPanel1.left + ret.left, Main.photoPanel1.top + ret.top, Main.photoPanel1.left + ret.left + ret.width(), Main.photoPanel1.top + ret.top + ret.height());
                }
                break;
            case 2:
                {
                    draw_photo = new Rect(0, 0, width, height);
                }
                break;
            case 3:
                {
                    // Type 3 scales the whole plan to the full image. draw_photo stays null, and
                    // the photo branch below is skipped for type 3, so that value is never read.
                    area.draw_px = new RectEx(0, 0, width, height);
                    area.setScale(BaseArea.TYPE_ALL);
                }
                break;
            case 4:
            {
                // Type 4 puts the overlaid copy in the bottom half for a landscape camera and in
                // the right half for a portrait one; the plain copy fills the other half below.
                if (Main.plan.getCamera(Main.camera).pspex.direction == PerspectiveEx.LANDSCAPE)
                {
                    draw_photo = new Rect(0, height / 2, width, height);
                }
                else
                {
                    draw_photo = new Rect(width / 2, 0, width, height);
                }
                }
                break;
        }

        Paint paint = new Paint();

        // A white fill comes first, since a new ARGB_8888 bitmap starts fully transparent.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(0, 0, width, height), paint);

        paint.setColor(Color.rgb(135, 206, 235));
        paint.setStyle(Paint.Style.STROKE);


        if (Main.plan != null)
        {
            if (type == 1 || type == 3)
            {
                // Grid lines are spaced 100 plan units apart over the export area, and a line is
                // drawn only when it falls inside view_cm.
                int gridx = area.size_cm.left;
                int gridy = area.size_cm.top;
                paint.setStrokeWidth(2);
                int size = 100;
                while (gridx <= area.view_cm.right)
                {
                    while (gridy <= area.view_cm.bottom)
                    {
                        if (gridy >= area.view_cm.top && gridy <= area.view_cm.bottom)
                        {
                            Plot p1 = area.getDPlot(area.view_cm.left, gridy);
                            Plot p2 = area.getDPlot(area.view_cm.right, gridy);
                            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
                        }
                        gridy += size;
                    }
                    gridy = 0;
                    if (gridx >= area.view_cm.left && gridx <= area.view_cm.right)
                    {
                        Plot p1 = area.getDPlot(gridx, area.view_cm.top);
                        Plot p2 = area.getDPlot(gridx, area.view_cm.bottom);
                        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
                    }
                    gridx += size;
                }

                // The selection highlight is switched off while parts are drawn and switched back
                // on afterwards, so the exported image shows no selected part.
                Parts parts = Main.getSelect();
                if (parts != null) parts.selected = false;
                Main.drawPartsList(canvas, area);
                if (parts != null) parts.selected = true;

            }
            if (type != 3)
            {
                // Type 1 redraws the photo strip as on screen: a gray base, the white photo panel,
                // a black divider at planPanel.top, then the photo in its fitted box.
                if (type == 1)
                {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.GRAY);
                    Rect box = new Rect(0, 0, Main.photoBase.width, Main.photoBase.height);
                    canvas.drawRect(box, paint);
                    box = new Rect(Main.photoPanel1.left, 0, Main.photoPanel1.left + Main.photoPanel1.width, Main.photoPanel1.height);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(box, paint);
                    paint.setColor(Color.BLACK);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(0, Main.planPanel.top, Main.width, Main.planPanel.top, paint);
                    if (photo != null) canvas.drawBitmap(photo, Utl.getRect(photo), draw_photo, paint);
                }
                if (type == 2 && photo != null) canvas.drawBitmap(photo, Utl.getRect(photo), draw_photo, paint);
                // Type 4 draws the plain photo into the first half and another copy into
                // draw_photo, which is the only half that gets the 3D parts below.
                if (type == 4 && photo != null)
                {
                    if (Main.plan.getCamera(Main.camera).pspex.direction == PerspectiveEx.LANDSCAPE)
                    {
                        canvas.drawBitmap(photo, Utl.getRect(photo), new Rect(0, 0, width, height / 2), paint);
                        canvas.drawBitmap(photo, Utl.getRect(photo), draw_photo, paint);
                    }
                    else
                    {
                        canvas.drawBitmap(photo, Utl.getRect(photo), new Rect(0, 0, width / 2, height), paint);
                        canvas.drawBitmap(photo, Utl.getRect(photo), draw_photo, paint);
                    }
                }
                // The clip keeps the 3D parts inside the photo box, and restore undoes it. For
                // type 1 without a photo the box is still the panel-sized one computed above, so
                // the parts are drawn anyway.
                canvas.save();
                canvas.clipRect(draw_photo);
                Main.draw3dPartsList(canvas, draw_photo);
                canvas.restore();

            }
        }

        // The file name is the plan's name without its extension, or a fixed default when that is
        // empty.
        String fileName = Utl.removeExtension(Main.plan.fileName);
        String state = Environment.getExternalStorageState();
        String path = Environment.getExternalStorageDirectory().toString() + "/Niwashi";

        if (fileName.equals("")) fileName = "Niwashi";

        // The folder is only created when external storage is mounted. Otherwise the write below
        // is still attempted, and a failure ends in the error toast.
        if(state.equals(Environment.MEDIA_MOUNTED)) {
            if (!new File(path).exists()) {
                new File(path).mkdir();
            }
        }

        boolean isSet = false;
        String ext = Main.getImageType();
        int count = 0;
        // Counts up from 1 to the first unused suffix: if name_1 and name_2 exist, name_3 plus the
        // extension is chosen.
        while (isSet == false)
        {
            count++;
            if (new File(path + "/" + fileName + "_" + count + ext).exists() == false) {
                isSet = true;
                fileName += "_" + count + ext;
            }
        }

        Log.v("Niwashi", "save:" + path + "/" + fileName);

        try
        {
            File file = new File(path + "/" + fileName);
            // The content URI is built before the file is written, and it is what the open and
            // share actions receive.
            Uri contentUri = FileProvider.getUriForFile(Main.context, "com.zalvavan.android.niwashi.fileprovider", file);

            FileOutputStream outStream = new FileOutputStream(file);
            // JPEG is used only when the extension is .jpg, PNG otherwise. The quality of 80
            // affects JPEG; Android ignores it for PNG.
            image.compress(ext.equals(".jpg") ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 80, outStream);

            outStream.close();

            // After a successful write the image is opened, shared or announced by a toast with
            // its path, depending on Main.getImageAfter().
            switch (Main.getImageAfter())
            {
                case Main.AFTER_OPEN:
                    Main.openFile(contentUri);
                    break;
                case Main.AFTER_SHARE:
                    Main.shareFile(contentUri);
                    break;
                case Main.AFTER_NONE:
                    Main.setToast("出力しました\n" + path + "/" + fileName);
                    break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Main.setToast(Utl.getString(Main.context, R.string.image_failed));
        } catch (IOException e) {
            e.printStackTrace();
            Main.setToast(Utl.getString(Main.context, R.string.image_failed));
        }

    }

    /**
     * Paints a full frame. The background is white; once a plan exists, the plan grid and parts
     * follow for the plan and combined views, the photo side for the photo and combined views, and
     * the buttons on top. Without a plan only the white background is drawn.
     */
    public void draw(Canvas canvas)
    {
        shpPaint = new Paint();

        shpPaint.setColor(Color.WHITE);
        shpPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(new Rect(0, 0, Main.width, Main.height), shpPaint);

        shpPaint.setColor(Color.rgb(135, 206, 235));
        shpPaint.setStyle(Paint.Style.STROKE);
        int size = 100;
        if (Main.plan != null)
        {
            if (Main.view == Main.MODE_VIEW_PLAN || Main.view == Main.MODE_VIEW_PANDP)
            {
                // Lines every 100 plan units cover the whole size_cm extent, but each is drawn
                // only when it lies inside view_cm.
                int gridx = Main.plan.area.size_cm.left;
                int gridy = Main.plan.area.size_cm.top;
                shpPaint.setStrokeWidth(2);
                while (gridx <= Main.plan.area.size_cm.right)
                {
                    while (gridy <= Main.plan.area.size_cm.bottom)
                    {
                        if (gridy >= Main.plan.area.view_cm.top && gridy <= Main.plan.area.view_cm.bottom)
                        {
                            Plot p1 = Main.plan.area.getDPlot(Main.plan.area.size_cm.left, gridy);
                            Plot p2 = Main.plan.area.getDPlot(Main.plan.area.size_cm.right, gridy);
                            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                        }
                        gridy += size;
                    }
                    gridy = 0;
                    if (gridx >= Main.plan.area.view_cm.left && gridx <= Main.plan.area.view_cm.right)
                    {
                        Plot p1 = Main.plan.area.getDPlot(gridx, Main.plan.area.size_cm.top);
                        Plot p2 = Main.plan.area.getDPlot(gridx, Main.plan.area.size_cm.bottom);
                        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                    }
                    gridx += size;
                }

                // A fixed square from 200 to 800 in plan units is outlined in pink before the
                // parts on every frame.
                shpPaint.setColor(Color.rgb(255, 105, 180));
                Plot p1 = Main.plan.area.getDPlot(200, 200);
                Plot p2 = Main.plan.area.getDPlot(800, 200);
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                p1 = Main.plan.area.getDPlot(800, 200);
                p2 = Main.plan.area.getDPlot(800, 800);
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                p1 = Main.plan.area.getDPlot(800, 800);
                p2 = Main.plan.area.getDPlot(200, 800);
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                p1 = Main.plan.area.getDPlot(200, 800);
                p2 = Main.plan.area.getDPlot(200, 200);
                canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);

                Main.drawPartsList(canvas, Main.plan.area);
            }

            if (Main.view == Main.MODE_VIEW_PHOTO || Main.view == Main.MODE_VIEW_PANDP)
            {
                // The combined view uses photoPanel1 inside photoBase. The photo view uses
                // photoPanel2 and grays the whole main panel behind it.
                CanvasPanel panel = (Main.view == Main.MODE_VIEW_PANDP) ? Main.photoPanel1 : Main.photoPanel2;
                shpPaint.setStyle(Paint.Style.FILL);
                shpPaint.setColor(Color.GRAY);
                canvas.drawRect((Main.view == Main.MODE_VIEW_PHOTO) ? Main.mainPanel.rect : Main.photoBase.rect, shpPaint);

                shpPaint.setColor(Color.WHITE);
                canvas.drawRect(panel.rect, shpPaint);
                shpPaint.setColor(Color.BLACK);
                shpPaint.setStyle(Paint.Style.STROKE);
                if (Main.view == Main.MODE_VIEW_PANDP) canvas.drawLine(0, Main.planPanel.top, Main.width, Main.planPanel.top, shpPaint);

                canvas.save();
                // The photo is stretched into getPhotoBox(), with anti-aliasing on only for that
                // bitmap. The clip is applied after it, so all later drawing stays inside the box.
                Rect box = Main.getPhotoBox();
                if (Main.plan.getCamera(Main.camera).photo != null)
                {
                    shpPaint.setAntiAlias(true);
                    canvas.drawBitmap(Main.plan.getCamera(Main.camera).photo, Utl.getRect(Main.plan.getCamera(Main.camera).photo), box, shpPaint);
                    shpPaint.setAntiAlias(false);
                }
                canvas.clipRect(box);
                // The photo grid projects the plan's 100-unit grid through the camera's
                // getDrawPnt. Unlike the plan grid it draws every line and relies on the clip.
                if (Main.isDispGrid)
                {
                    shpPaint.setColor(Color.rgb(135, 206, 235));
                    shpPaint.setStyle(Paint.Style.STROKE);
                    int gridx = Main.plan.area.size_cm.left;
                    int gridy = Main.plan.area.size_cm.top;
                    while (gridx <= Main.plan.area.size_cm.right)
                    {
                        while (gridy <= Main.plan.area.size_cm.bottom)
                        {
                            Plot p1 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(Main.plan.area.size_cm.left, gridy));
                            Plot p2 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(Main.plan.area.size_cm.right, gridy));
                            canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                            gridy += size;
                        }
                        gridy = 0;
                        Plot p1 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(gridx, Main.plan.area.size_cm.top));
                        Plot p2 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(gridx, Main.plan.area.size_cm.bottom));
                        canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                        gridx += size;
                    }
                    // A long line at y 100000, from x -100000 to 100000, and the same 200 to 800
                    // square are projected too; the side along y 800 is drawn in a stronger red.
                    Plot p1 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(-100000, 100000));
                    Plot p2 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(100000, 100000));
                    shpPaint.setColor(Color.rgb(255, 105, 180));
                    canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                    p1 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(200, 200));
                    p2 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(800, 200));
                    canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                    p1 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(800, 200));
                    p2 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(800, 800));
                    canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                    p1 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(800, 800));
                    p2 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(200, 800));
                    shpPaint.setColor(Color.rgb(255, 50, 50));
                    canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);
                    shpPaint.setColor(Color.rgb(255, 105, 180));
                    p1 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(200, 800));
                    p2 = Main.plan.getCamera(Main.camera).pspex.getDrawPnt(box, new Plot(200, 200));
                    canvas.drawLine(p1.x, p1.y, p2.x, p2.y, shpPaint);

                }
                // The camera placeholder is drawn only while the camera has no photo.
                if (Main.plan.getCamera(Main.camera).photo == null)
                {
                    Main.photoPanel1.getItem(IMG_CAMERA).draw(canvas);
                }
                Main.draw3dPartsList(canvas, box);
                // restore lifts the clip, so photoPanel1 and its overlays draw without it;
                // photoPanel1 is drawn in the photo view too.
                canvas.restore();

                Main.photoPanel1.draw(canvas);

            }

            // Buttons are drawn last so they stay above the plan and the photo.
            Main.buttons.draw(canvas);
        }
    }
}
