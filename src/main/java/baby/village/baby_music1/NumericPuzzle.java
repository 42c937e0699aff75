/*
 * A memory game screen with eight image buttons at positions 0 to 7, where four numbered images
 * are shuffled into one group of four and the other four positions show the num40 image. Each
 * OrderController ties one button to its position and its current image, and every shuffle, hide
 * and reveal is done by exchanging images between two controllers. The first start button shuffles
 * positions 0-3, waits 1500 ms, then swaps them into 4-7; the second shuffles 4-7 at once; the
 * third swaps each of 0-3 with the position four above it. Tapping button k (k from 0 to 3) swaps
 * it with k+4 and, if a numbered image now shows at k, plays the matching one of four sounds. The
 * orders array is shared state that each start rebuilds, and it must exist before any tap.
 */
package baby.village.baby_music1;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class NumericPuzzle extends Activity {
	
	private Button btn;

	/**
	 * Tap counts for positions 0 to 3, incremented in searchswap.
	 */
	int no0 = 0;
	int no1 = 0;
	int no2 = 0;
	int no3 = 0;
	/**
	 * Milliseconds the first start button waits between shuffling and hiding the images.
	 */
	int current = 1500;
	
	private MediaPlayer sound0;
	private MediaPlayer sound1;
	private MediaPlayer sound2;
	private MediaPlayer sound3;


	private boolean gameStarted = false;

	static final int[] imageButtons = new int[]{
		R.id.image_button1,
		R.id.image_button2,
		R.id.image_button3,
		R.id.image_button4,
		R.id.imageButton5,
		R.id.imageButton6,
		R.id.imageButton7,
		R.id.imageButton8
	};

	/**
	 * Starting image for each position, index-aligned with imageButtons: 0-3 get four distinct
	 * numbered images and 4-7 all get num40; createOrderController2 reads it reversed.
	 */
	static final int[] numImages = new int[]{
		R.drawable.num31,
		R.drawable.num32,
		R.drawable.num33,
		R.drawable.num34,
		R.drawable.num40,
		R.drawable.num40,
		R.drawable.num40,
		R.drawable.num40,
		
	};

	/**
	 * One controller per button, at the same index as imageButtons.
	 */
	OrderController[] orders = new OrderController[imageButtons.length];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//広告表示の実装//
	    AdView adGoogle = findViewById(R.id.ad);
	    AdRequest adr =new AdRequest();
	    adGoogle.loadAd(adr);

		sound0 = MediaPlayer.create(this,R.raw.apple);
		sound0.setAudioStreamType(AudioManager.STREAM_MUSIC);

		sound1 = MediaPlayer.create(this,R.raw.orange);
		sound1.setAudioStreamType(AudioManager.STREAM_MUSIC);

		sound2 = MediaPlayer.create(this,R.raw.grape);
		sound2.setAudioStreamType(AudioManager.STREAM_MUSIC);

		sound3 = MediaPlayer.create(this,R.raw.banana);
		sound3.setAudioStreamType(AudioManager.STREAM_MUSIC);

		btn = findViewById(R.id.start_button1);
		btn.setOnClickListener(new OnClickListener(){
			// The handler is created on the UI thread while onCreate runs, so the runnables posted
			// to it run on the UI thread, where the views can be changed.
			Handler handler = new Handler();
			
			@Override
			public void onClick(View v) {
	            // A worker thread keeps the 1500 ms wait off the UI thread; both posts go to the
	            // same handler queue, so the shuffle always runs before the hide.
	            new Thread(new Runnable() {
	                public void run() {		                
	                    handler.post(new Runnable() {
	    					@Override
	                        public void run() {
	    						createOrderController();
	    						startGame();
	                        }
	    					
	    				});
	    				
   	                    // The hide step is posted only after this wait on the activity's monitor,
   	                    // about 1500 ms after the shuffle was posted.
   	                    sleep(current);
	                
	                    handler.post(new Runnable() {

	    					@Override
	                        public void run() {
	    						// Moves the shuffled images from 0-3 into 4-7 and the num40 covers
	    						// into 0-3, so the numbers are hidden until a tap swaps one back.
	    						orders[0].swapImage(orders[4]);
	    						orders[1].swapImage(orders[5]);
	    						orders[2].swapImage(orders[6]);
	    						orders[3].swapImage(orders[7]);
	                        }
	    					
	    				});
	    				

	                    
	                };
	            }).start();
	        
			
				}
		});
  		// Building the controllers here means taps and the third button find non-null orders
  		// before any start button is pressed; the images start unshuffled.
  		createOrderController();
  		setStartButtonListener2();
    		setStartButtonListener3();
	}

	@Override
	protected void onDestroy() {
		// The players are released here, so no complete method may run after onDestroy.
		sound0.release();
		sound1.release();
		sound2.release();
		sound3.release();
		super.onDestroy();
	}

	/**
	 * Rebuilding resets every button's image from numImages and re-registers its click listener,
	 * so each start begins from the same layout.
	 */
	private void createOrderController(){
		int i =0;
		for(i=0; i<imageButtons.length;i++){
			final ImageButton imgbtn = findViewById(imageButtons[i]);
			orders[i]=new OrderController(imgbtn, i, numImages[i]);
		}
	}
	private void createOrderController2(){
		int i =0;
		for(i=0; i<imageButtons.length;i++){
			final ImageButton imgbtn = findViewById(imageButtons[i]);
			// Reversed lookup: i=4 gets numImages[3] (num34) and i=7 gets numImages[0] (num31),
			// while 0-3 get num40.
			orders[i]=new OrderController(imgbtn, i, numImages[7-i]);
		}
	}

	private void startGame(){
	
		int start = imageButtons.length-4;
		for(int i=0;i<start;i++){
			// Shuffle of positions 0-3 with swapIdx in [0, 4-i): for i=0 and random 0.6,
			// (int)(2.4)=2 swaps 0 with 2; at i=3 swapIdx is always 0.
			int swapIdx = (int)(Math.random() * (start-i));
			orders[i].swapImage(orders[i+swapIdx]);
		}
		gameStarted=true;
	
	} 
	private void startGame2(){
		
		int start = imageButtons.length;
		int len = orders.length;
		for(int i=4;i<start;i++){
			// The same shuffle over 4-7: for i=4 and random 0.9, (int)(3.6)=3 swaps 4 with 7.
			int swapIdx = (int)(Math.random() * (len-i));
			orders[i].swapImage(orders[i+swapIdx]);
		}
		gameStarted = true;

	}
	/**
	 * It runs on the worker thread; wait needs the monitor held, hence synchronized, and an
	 * interrupt just ends the wait early.
	 */
	private synchronized void sleep(long msec){
		try {
			this.wait(msec);
		}
		catch(InterruptedException e){}
		
	}
	
	
	/**
	 * The second start sets the reversed layout and shuffles 4-7, with no delay and no hide step.
	 */
	private void setStartButtonListener2(){

		Button btn = this.findViewById(R.id.start_button2);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){

				createOrderController2();
				startGame2();
			}
		});
	}
	
	private void setStartButtonListener3(){
		
		Button btn = this.findViewById(R.id.start_button3);
		btn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Each press exchanges 0-3 with 4-7, so pressing twice restores the layout.
				orders[0].swapImage(orders[4]);
				orders[1].swapImage(orders[5]);
				orders[2].swapImage(orders[6]);
				orders[3].swapImage(orders[7]);
			}
		});
	}

	/**
	 * idx is the fixed position and curImageId is the resource shown, 0 until the constructor sets
	 * it.
	 */
	class OrderController implements OnClickListener{
		ImageButton imgBtn;
		int idx = 0;
		int curImageId = 0;
		public OrderController(ImageButton ibtn, int i, int resid){
			imgBtn = ibtn;
			idx = i;
			this.setImageRes(resid);
			imgBtn.setOnClickListener(this);
		}
		/**
		 * Returning the old id lets swapImage exchange two images without a temporary.
		 */
		public int setImageRes(final int resid){
			final int old = curImageId;
			curImageId = resid;
			imgBtn.setImageResource(resid);
		
			return old;

		}
		public int getImageRes(){
			return curImageId;
			
		}
		
		@Override
		public void onClick(View v){
			searchswap(idx);
	       
		}

		public void swapImage(OrderController other){
			// The other controller takes our image and hands back its old one, which we then show.
			final int preImageRes = other.setImageRes(curImageId);
			setImageRes(preImageRes);
		}
	}
	private void complete(){

			sound0.start();


	}
	private void complete2(){
		sound1.start();

	}
	private void complete3(){

			sound2.start();

	}
	private void complete4(){

		sound3.start();

	}
	
	


	//orderControllerの繰り返しswap//
	private void searchswap(int idx){ 

		// Only positions 0-3 react; taps on 4-7 change nothing.
		if(idx == 0){
			no0++;
			swap0(idx);


		}
		else if(idx == 1){
			no1++;
			swap1(idx);


		}
		else if(idx == 2){
			no2++;

			swap2(idx);

		}
		else if(idx == 3){
			no3++;
			swap3(idx);

		}

		
	}
	
	private void swap0(int idx){
		// The loop runs once, with i equal to idx, swapping position 0 with 4.
		for(int i=idx;i<idx+1;i++){
			orders[i].swapImage(orders[4]);
		}

		// num31 to num34 map to complete to complete4 in order; num40 matches none, so a tap that
		// hides again plays nothing.
		if(orders[0].getImageRes()== R.drawable.num31){
			complete();
		
			
		}
		else if(orders[0].getImageRes()== R.drawable.num32){
			complete2();
		
			
		}
		else if(orders[0].getImageRes()== R.drawable.num33){
			complete3();
			
			
		}
		else if(orders[0].getImageRes()== R.drawable.num34){
			complete4();
			
			
		}

	}
		
	/**
	 * Same as swap0, for position 1 and its partner 5.
	 */
	private void swap1(int idx){
		for(int i=idx;i<idx+1;i++){
			orders[i].swapImage(orders[5]);
		}

		if(orders[1].getImageRes()== R.drawable.num31){
			complete();
		
			
		}
		else if(orders[1].getImageRes()== R.drawable.num32){
			complete2();
		
			
		}
		else if(orders[1].getImageRes()== R.drawable.num33){
			complete3();
			
			
		}
		else if(orders[1].getImageRes()== R.drawable.num34){
			complete4();
			
			
		}

	}

	private void swap2(int idx){
		for(int i=idx;i<idx+1;i++){
			orders[i].swapImage(orders[6]);
		}

		if(orders[2].getImageRes()== R.drawable.num31){
			complete();
		
			
		}
		else if(orders[2].getImageRes()== R.drawable.num32){
			complete2();
		
			
		}
		else if(orders[2].getImageRes()== R.drawable.num33){
			complete3();
			
			
		}
		else if(orders[2].getImageRes()== R.drawable.num34){
			complete4();
			
			
		}

	}
	private void swap3(int idx){
		for(int i=idx;i<idx+1;i++){
			orders[i].swapImage(orders[7]);
		}

		if(orders[3].getImageRes()== R.drawable.num31){
			complete();
		
			
		}
		else if(orders[3].getImageRes()== R.drawable.num32){
			complete2();
		
			
		}
		else if(orders[3].getImageRes()== R.drawable.num33){
			complete3();
			
			
		}
		else if(orders[3].getImageRes()== R.drawable.num34){
			complete4();
			
			
		}

	}
	
}
