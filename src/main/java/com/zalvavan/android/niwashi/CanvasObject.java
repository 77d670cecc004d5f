package com.zalvavan.android.niwashi;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Base of all canvas elements. After layout, left and top are absolute screen pixels (the parent's
 * position is already added), and rect mirrors them for drawing.
 */
public abstract class CanvasObject {
	//レイアウト用の位置とサイズ
	public static final int HALIGN_NONE = 0;//無視
	public static final int HALIGN_LEFT = 1;//左寄せ
	public static final int HALIGN_CENTER = 2;//センタリング
	public static final int HALIGN_RIGHT = 3;//右寄せ
	public static final int VALIGN_NONE = 0;//無視
	public static final int VALIGN_TOP = 1;//上寄せ
	public static final int VALIGN_CENTER = 2;//センタリング
	public static final int VALIGN_BOTTOM = 3;//下寄せ

	//基本　X:+Y:+　左上原点 右下方への座標系とする
	
	public int id = 0;
	//表示範囲 left＝ｘ属性値 top＝ｙ属性値 親パネルのｘ・ｙが足される
	public CanvasObject parent = null;//親
	public int left = 0;//描画X位置 int値
	public int top = 0;//描画Y位置 int値
	public int width = 0;//幅 int値
	public int height = 0;//高さ int値
	
	//親パネルで設定された位置情報 論理ピクセル
	public int layout_left = 0;//描画X位置 親パネルからの相対位置 レイアウト情報
	public int layout_top = 0;//描画Y位置 親パネルからの相対位置 レイアウト情報
	public int layout_width = 0;//幅 論理ピクセルでの指定
	public int layout_height = 0;//高さ
	
	//割合の場合は追ってセットするために保持する
	public float leftRatio = 0.0f;//描画X位置 float値 親の横に対する割合
	public float topRatio = 0.0f;//描画Y位置 float値 親の縦に対する割合
	public float widthRatio = 0.0f;//幅 float値 親の横に対する割合
	public float heightRatio = 0.0f;//高さ float値 親の縦に対する割合
	
	//widthかheightを比率として求める場合、その比率を設定する
	public float aspect = 0.0f;//縦横比 height＝width*aspect
	
	//描画範囲（絶対座標の矩形）
	public Rect rect = null;

	//レイアウトがセットされているか
	public boolean hasLayout = false;

	//センタリング可能
	public int vAlign = VALIGN_NONE;//上下位置 VALIGN_XXX
	public int hAlign = HALIGN_NONE;//左右位置 HALIGN_XXX
	
	public boolean visible = true;
	
	public CanvasObject(int setId, CanvasObject setParent) {
		id = setId;
		parent = setParent;
	}
	public abstract void draw(Canvas canvas);

/**
	 * 指定した座標を含むか
	 * @param px	座標ｘ
	 * @param py	座標ｙ
	 * @return		含まれる true
	 */
	public boolean isPress(int px, int py){
		// Strict comparisons, so a point exactly on an edge does not count, and a zero width or
		// height never matches.
		return (px > left && px < left + width && py > top && py < top + height);
	}
	
	/**
	 * 上下左右位置配置（センタリング）情報をセットする
	 * @param setHAlign	水平描画位置	HALIGN_XXX
	 * @param setVAlign	垂直描画位置	VALIGN_XXX
	 */
	public void setAlign(int setHAlign, int setVAlign){
		hAlign = setHAlign;
		vAlign = setVAlign;
	}
	
	/**
	 * レイアウト情報をセットする
	 * @param parent_width	親パネルの論理幅
	 * @param parent_height	親パネルの論理高さ
	 * @param setLeft	int値描画位置左
	 * @param setTop	int値描画位置上
	 * @param setWidth	int値描画位置幅
	 * @param setHeight	int値描画位置高さ
	 */
	public void setLayout(int parent_width, int parent_height, int setLeft, int setTop, int setWidth, int setHeight)
	{
		this.hasLayout = true;
		this.layout_left = setLeft;
		this.layout_top = setTop;
		this.layout_width = setWidth;
		this.layout_height = setHeight;
		
		// Scales the logical layout from the parent's logical size to its real pixel size. For
		// example, layout_width 50, parent_width 100 and parent.width 640 give width 320.
		// Multiplying before dividing keeps integer precision, and a parent_width or parent_height
		// of 0 throws ArithmeticException. rect is not rebuilt here.
		if(parent != null){
			//幅は親パネルに対する比率で設定されている
			//例えば幅50で親パネル幅100なら50％＝親の幅半分ということ
			this.width = layout_width * parent.width / parent_width;
			this.height = layout_height * parent.height / parent_height;
			this.left = layout_left * parent.width / parent_width;
			this.top = layout_top * parent.height / parent_height;
			
			//実際の配置位置なので親の位置も反映させる
			this.left += parent.left;
			// The result is absolute: the parent's offset is added once, after scaling.
			this.top += parent.top;
		}
	}

	/**
	 * 左・上・幅・高さ固定値指定（ピクセル）
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, int setTop, int setWidth, int setHeight)
	{
		// An int argument is a fixed pixel value. Ratio fields set by an earlier call are not
		// reset here, so a nonzero ratio still overrides the fixed value in setSize().
		left = setLeft;
		top = setTop;
		width = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは 親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(float setLeft, int setTop, int setWidth, int setHeight)
	{
		// Each float argument goes to its *Ratio field and each int argument to the fixed field.
		// setSize() then turns ratios into pixels against the parent.
		leftRatio = setLeft;
		top = setTop;
		width = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは 親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, float setTop, int setWidth, int setHeight)
	{
		left = setLeft;
		topRatio = setTop;
		width = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, int setTop, float setWidth, int setHeight)
	{
		left = setLeft;
		top = setTop;
		widthRatio = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, int setTop, int setWidth, float setHeight)
	{
		left = setLeft;
		top = setTop;
		width = setWidth;
		heightRatio = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは 親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(float setLeft, float setTop, int setWidth, int setHeight)
	{
		leftRatio = setLeft;
		topRatio = setTop;
		width = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは 親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(float setLeft, int setTop, float setWidth, int setHeight)
	{
		leftRatio = setLeft;
		top = setTop;
		widthRatio = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(float setLeft, int setTop, int setWidth, float setHeight)
	{
		leftRatio = setLeft;
		top = setTop;
		width = setWidth;
		heightRatio = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, float setTop, float setWidth, int setHeight)
	{
		left = setLeft;
		topRatio = setTop;
		widthRatio = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, float setTop, int setWidth, float setHeight)
	{
		left = setLeft;
		topRatio = setTop;
		width = setWidth;
		heightRatio = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, int setTop, float setWidth, float setHeight)
	{
		left = setLeft;
		top = setTop;
		widthRatio = setWidth;
		heightRatio = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは 親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(float setLeft, float setTop, float setWidth, int setHeight)
	{
		leftRatio = setLeft;
		topRatio = setTop;
		widthRatio = setWidth;
		height = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは 親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(float setLeft, int setTop, float setWidth, float setHeight)
	{
		leftRatio = setLeft;
		top = setTop;
		widthRatio = setWidth;
		heightRatio = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズのfloat指定は親に対する割合(0.0-1.0)でセット
	 * 0.5のときは 親の幅・高さの50%
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(int setLeft, float setTop, float setWidth, float setHeight)
	{
		left = setLeft;
		topRatio = setTop;
		widthRatio = setWidth;
		heightRatio = setHeight;
		setSize();
	}
	/**
	 * 位置・サイズを割合(0.0-1.0)でセット
	 * @param setLeft
	 * @param setTop
	 * @param setWidth
	 * @param setHeight
	 */
	public void setSize(float setLeft, float setTop, float setWidth, float setHeight)
	{
		// All four values are fractions of the parent; 0.0f means no ratio, so the fixed value
		// already stored is kept.
		leftRatio = setLeft;
		topRatio = setTop;
		widthRatio = setWidth;
		heightRatio = setHeight;
		setSize();
	}

	//サイズ・位置計算のメイン
	//
	//必要だったら継承して条件変更可能にする
	//
	//実際のサイズ・位置の計算はこのメソッドで行うこと
	protected void setSize()
	{
		//親があるときだけ割合・配置から実際のサイズを計算する
		if(parent != null)
		{
			//縦横比優先
			if(aspect != 0.0f){
				//横縦どちらかの比率が設定されていても縦横比があるので実際のサイズが分かる
				if(widthRatio == 0.0f && heightRatio == 0.0f){
					//両方比率が設定されていないときは、横縦どちらかの実数が設定済のはずなのでそれで他方を計算する
					if(width != 0)
						height = (int)(width * aspect);	//縦横比から高さを計算
					else
						width = (int)(height / aspect);	//縦横比から幅を計算
				}
				else if(widthRatio != 0.0f)
				{
					//幅の比率から実際の幅を計算
					width = (int)(parent.width * widthRatio);
					// Example: parent.width 400, widthRatio 0.5 and aspect 0.75 give width 200 and
					// height 150. widthRatio wins when both ratios are set.
					height = (int)(width * aspect);	//縦横比から高さ
				}
				else
				{
					//高さの比率から実際の高さを計算
					height = (int)(parent.height * heightRatio);
					// aspect is nonzero in this branch, so dividing by it is fine.
					width = (int)(height / aspect);
				}
			}
			else
			{
				// A ratio of exactly 0.0f means "fixed pixels", so a zero-size ratio cannot be
				// expressed.
				if(widthRatio == 0.0f){
					//widthは数値固定指定　そのまま適用
					//なので数値指定のときは親パネルの大きさにかかわらず数値指定分使う、ということになる
					width = width;
				}
				else 
				{
					//widthRatioが設定されている＝割合指定の場合、親の大きさに対する割合を求める
					width = (int)(parent.width * widthRatio);
				}
				if(heightRatio == 0.0f){
					height = height;
				}
				else 
				{
					height = (int)(parent.height * heightRatio);
				}
			}
			
			//まず親からの相対位置を計算
			
			//上下位置設定のとき
			switch(vAlign)
			{
			// With no alignment, topRatio wins when it is nonzero; otherwise the stored top is
			// taken as relative to the parent. A vAlign outside the constants leaves top
			// unchanged.
			case VALIGN_NONE:
				//vAlignが無効＝topRatio、topで計算する
				//比率指定がなければ実数
				if(topRatio == 0.0f)
					this.top = this.top;
				else
					this.top = (int)(parent.height * topRatio);
				break;
			case VALIGN_TOP:
				//上端
				this.top = 0;
				break;
			// Example: parent.height 300 and height 100 give top 100. The result goes negative
			// when the child is taller than the parent.
			case VALIGN_CENTER:
				//上下センタリング
				this.top = (parent.height - this.height) / 2;
				break;
			case VALIGN_BOTTOM:
				//下端
				this.top = parent.height - this.height;
				break;
			}
			//左右位置設定のとき
			switch(hAlign)
			{
			case HALIGN_NONE:
				//hAlignが無効＝leftRatio、leftで計算する
				if(leftRatio == 0.0f)
					this.left = this.left;
				else
					this.left = (int)(parent.width * leftRatio);
				break;
			case HALIGN_LEFT:
				//左
				this.left = 0;
				break;
			case HALIGN_CENTER:
				//左右センタリング
				this.left = (parent.width - this.width) / 2;
				break;
			case HALIGN_RIGHT:
				//右
				this.left = parent.width - this.width;
				break;
			}
			//絶対位置を求めるので親位置を足す
			if(parent != null){
				// The values so far are parent-relative; adding the parent's position makes them
				// absolute before rect is built. Without a parent, left and top are used as given.
				this.left += parent.left;
				this.top += parent.top;
			}
		}
		
		//絶対範囲をセット
		rect = new Rect(this.left, this.top, this.left + this.width, this.top+ this.height);
	}

}
