/*
 * Background service that decides, each time one of its broadcasts arrives, whether to start an
 * automatic tour announcement from the current location and the playback state. onCreate starts a
 * one-second timer task that tracks whether the app is in the foreground and resets a location
 * counter when the user returns. onStartCommand reads the range radius and registers the receiver,
 * so broadcasts are handled only after a start command. Accepted broadcasts run autoTourControl,
 * which passes a chain of gates and then either marks a border announcement or launches an
 * AsyncTask that rebuilds the spot play list. Static helpers keep a rolling cache of recent
 * coordinates and a list of scene-entry tips shared by all callers.
 */
package com.alnora.gsww.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.alnora.gsww.MyApp;
import com.alnora.gsww.NewGuidMapActivity_SdkMapNew;
import com.alnora.gsww.data.CityObject;
import com.alnora.gsww.data.ITourData;
import com.alnora.gsww.data.SceneObject;
import com.alnora.gsww.data.SceneTipObject;
import com.alnora.gsww.happytour.utils.DefinitionAdv;
import com.alnora.gsww.happytour.utils.GenUtil;
import com.alnora.gsww.happytour.utils.RingPlayer;
import com.alnora.gsww.service.AutoPlayLock;
import com.alnora.gsww.service.GeoCoordinate;
import com.alnora.gsww.service.GlobalParam;
import com.alnora.gsww.service.LocalLocationService;
import com.alnora.gsww.service.TtsService;
import com.alnora.gsww.total.DetailActivity;
import com.alnora.gsww.trace.DateUtil;
import com.alnora.gsww.trace.TracePointFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
	/**
	 * Capacity of lastLocationList; isBadLocation also compares its count against this, so it can
	 * only report bad once six entries are cached.
	 */
	static final int maxCacheNum = 6;//缓存数量,最新缓存数量6次
	/**
	 * Master switch read by autoTourControl; toggled only through startSpeakService and
	 * stopSpeakService, which also log the new value.
	 */
	private static boolean bSpeakServiceStart = false;

	public static int setplayRadio = 20;// 范围播报半径
	/**
	 * -1 means not yet resolved; getAutoPlayDist fills it lazily, and until then isBadLocation
	 * always returns false.
	 */
	public static int maxAutoPlayDist = -1;// 自动播报最大精度过滤距离
	private static List<GeoCoordinate> lastLocationList = new ArrayList<GeoCoordinate>();//新位置数据列表
	public static List<SceneTipObject> sceneTipList=new ArrayList<SceneTipObject>();//进入景区提示列表
	private static int iBorderPlayCnt=0;
	private static int iSpotPlayCnt=0;//景点播报数
	/**
	 * Fix timestamp seen on the last control pass; autoTourControl20160316 compares it with the
	 * current fix to skip repeated passes.
	 */
	private static long lLastTimer=0;
	private static double dLastLat=0;
	private static double dLastLng=0;
	private static String strPackageName="";//应用程序包名
	
	private String TAG = "FloatWindowService";
	/**
	 * Per-instance time marker maintained only by RefreshTask.
	 */
	private long lastTimer = 0;
	/**
	 * Whether the previous timer tick found another app in front; used to detect a return to the
	 * app.
	 */
	private boolean lastHomeMode = false;
	SceneObject soMain = null;
	
	public static void startSpeakService(){
		bSpeakServiceStart=true;
		MyApp.saveLog("startSpeakService()="+bSpeakServiceStart, "bSpeakServiceStart.log");
	}
	
	public static void stopSpeakService(){
		bSpeakServiceStart=false;
		MyApp.saveLog("stopSpeakService()="+bSpeakServiceStart, "bSpeakServiceStart.log");
	}
	
	public static void clearLocationData(){
		lastLocationList.clear();
	}
	
	/**
	 * 添加新位置数据
	 * @param coord
	 */
	public static void addLocationData(GeoCoordinate coord){
		if(coord==null) return;
		//只保留maxCacheNum个数据
		if(lastLocationList.size()>=maxCacheNum){
			lastLocationList.remove(0);
		}
		lastLocationList.add(coord);
	}
	
	/**
	 * 检查缓存中是否没有最小时间间隔之内的GPS定位
	 * @return
	 */
	public static boolean isBadGps(){
		// Scans newest to oldest and ignores non-GPS entries; any GPS fix younger than
		// LocalLocationService.getMinTimer() makes the result false, and an empty cache gives
		// true.
		for(int i=lastLocationList.size()-1;i>=0;i--){//倒序循环
			GeoCoordinate coord=lastLocationList.get(i);
			if(coord.isGps()==false) continue;
			if(DateUtil.getMillis()-coord.getTimer()<LocalLocationService.getMinTimer()){
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * 检查最近的位置数据精度是否都太差了。
	 * @return
	 */
	public static boolean isBadLocation(){
		// Counts cached fixes whose accuracy exceeds the threshold. With a threshold of 60 and six
		// cached accuracies all above 60 this returns true; five bad and one good, or fewer than
		// six entries, returns false.
		if(maxAutoPlayDist>0){
			int badLocationNum=0;
			//统计最近6次
			for(int i=0;i<lastLocationList.size();i++){
				if(maxAutoPlayDist<lastLocationList.get(i).getAccuracy()){
					badLocationNum++;
				}
			}
			if(badLocationNum==maxCacheNum) return true;
		}
		return false;
	}
	
	/**
	 * 最后精度
	 * @return
	 */
	public static int getBadAccuracy(){
		// Empty cache yields 0; otherwise the accuracy of the most recently added fix.
		if(lastLocationList.size()<1) return 0;
		return lastLocationList.get(lastLocationList.size()-1).getAccuracy();
	}

	/**
	 * 自动播报距离，从目录中第一个ap_开头的文件夹名读取，默认60
	 * @return
	 */
	public static int getAutoPlayDist(){
		// Resolved once and then cached. Otherwise the first directory in the foot folder whose
		// name starts with "ap_" supplies the value, e.g. "ap_40" gives 40. The loop stops at that
		// first match even if parsing fails, and a missing folder, no match, a parse error or a
		// value below 1 all fall back to 60. Which directory counts as first depends on listFiles
		// order, which is unspecified.
		if(maxAutoPlayDist>0) return maxAutoPlayDist;
		String footPath=DefinitionAdv.getFootfolder();
	    File dir = new File(footPath);
		File[] file = dir.listFiles();
		if(file != null){
			for(int i=0 ; i<file.length ; i++){
				if( file[i].isDirectory() == true 
						&& file[i].getName().startsWith("ap_")){
					String s = file[i].getName().substring(3);
					try{
						maxAutoPlayDist=Integer.parseInt(s);
						break;
					}catch(Exception e){
						break;
					}
				}
			}
		}
		if(maxAutoPlayDist<1){
			maxAutoPlayDist=60;
		}
		return maxAutoPlayDist;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// First tick runs immediately, then every 1000 ms until onDestroy cancels the timer.
		timer = new Timer();
		timer.schedule(new RefreshTask(), 0, 1000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GenUtil.print(TAG, "FloatWindowService onStartCommand");
		SharedPreferences sp = getSharedPreferences("ifremind", MODE_PRIVATE);
		// Reads the range radius from the "ifremind" preferences, defaulting to 20 when the key is
		// absent.
		setplayRadio = sp.getInt("range_play", 20);//范围播报
		registerBoradcastReceiver();//注册广播
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if(mBroadcastReceiver!=null){
			try{
				// Throws if the receiver was never registered, e.g. when onStartCommand never ran;
				// the catch keeps destruction going.
				unregisterReceiver(mBroadcastReceiver);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}

	private Timer timer;
	
	/**
	 * 是否存在临时播放范围
	 * @param id
	 */
	public static boolean containsSceneTip(int id){
		// Linear search by id; an empty list returns false.
		for(int i=0;i<sceneTipList.size();i++){
			if(sceneTipList.get(i).getId()==id) return true;
		}
		return false;
	}
	
	/**
	 * 移除临时播放范围
	 */
	public static void removeSceneTip(int id){
		// Removes at most one entry, the last one with a matching id.
		for(int i=sceneTipList.size()-1;i>=0;i--){
			if(sceneTipList.get(i).getId()==id){
				sceneTipList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 获得进入景区提示列表，同时缓存的下的数据进行处理(暂时不处理)
	 * @return
	 */
	public synchronized SceneTipObject checkSceneTipList(){
		// Rebuilds tips only with a ready fix whose latitude and longitude are both nonzero. A
		// city tour supplies its scenes, a scene tour its sub-scenes, and any other or absent tour
		// data gives none. Without a usable fix the method still returns the first waiting tip
		// already in the list.
		if(GlobalParam.getInstance().locationReady())//有位置数据
		{
			GlobalParam mGlobalParam = GlobalParam.getInstance();
			double lat1 = mGlobalParam.getLastLat();
			double lng1 = mGlobalParam.getLastLng();
			if(lat1!=0 && lng1!=0){
				GeoCoordinate coord=new GeoCoordinate(lat1, lng1);
				List<SceneObject> sceneList=null;
				ITourData td=MyApp.getInstance().getMainTourData();
				if(td!=null){
					if(td instanceof CityObject){
						CityObject obj=(CityObject)td;
						sceneList=obj.sceneList;
					}else if(td instanceof SceneObject){
						SceneObject obj=(SceneObject)td;
						sceneList=obj.getSubSceneList();
					}
				}
				int size=sceneList==null ? 0 : sceneList.size();
				SceneObject tmpSo;
				for(int i=0;i<size;i++){
					tmpSo=sceneList.get(i);
					if(tmpSo.inScene(coord)){//进入景区
						// One tip per tour id, so staying inside a scene does not queue it again.
						if(containsSceneTip(tmpSo.getTourId())==false){
							SceneTipObject sto=new SceneTipObject();
							sto.setId(tmpSo.getTourId());
							sto.setName(tmpSo.getScene_name());
							sto.setLatitude(tmpSo.getLatitude());
							sto.setLongitude(tmpSo.getLongitude());
							// Wait_Play marks a tip as waiting to be announced; the loop at the end
							// returns the first entry still carrying that status.
							sto.setPlayStatus(SceneTipObject.Wait_Play);
							sceneTipList.add(sto);
						}
					}else{//出去了景区
						// Leaving a scene drops its tip, so re-entering it later creates a fresh
						// tip with status Wait_Play and it is announced again.
						removeSceneTip(tmpSo.getTourId());
					}
				}
			}
		}
		//返回第一个等待播报的景区
		for(int i=0;i<sceneTipList.size();i++){
			if(sceneTipList.get(i).getPlayStatus()==SceneTipObject.Wait_Play){
				return sceneTipList.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Accepts a broadcast only if more than 1000 ms passed since the last accepted one; with an
	 * acceptance at 5000, a broadcast at 5800 is dropped and one at 6100 runs. The timestamp is
	 * static, so the throttle is shared by every instance.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			MyApp.saveLog("触发 action = "+action, "autoTourControl.log");
			long thisTimer = DateUtil.getMillis();
			if (thisTimer - lastTimerAction > 1000) {
				lastTimerAction = thisTimer;
				autoTourControl();
			}
		}
	};
	
	
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Listens for an action equal to the app's package name plus the border-play action from
		// MyApp.
		myIntentFilter.addAction(MyApp.getInstance().getPackageName());// 添加其它动作
		myIntentFilter.addAction(MyApp.strBorderPlayCast);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	public static long lastTimerAction = 0;
	/**
	 * Result of the last border decision; autoTourControl20160316 uses it to allow another pass on
	 * an unchanged fix.
	 */
	private static boolean isLastBorderPlay = false;
	/**
	 * 根据当前位置控制自动播报
	 */
	private void autoTourControl(){
		//只有进入导游UI，自动播报才继续
		MyApp.saveLog("aa只有进入导游UI，自动播报才继续  getEnterGuideUI()="+NewGuidMapActivity_SdkMapNew.getEnterGuideUI(), "autoTourControl.log");
		// Each gate below must pass in order: guide UI entered, speak service started, accuracy in
		// range, auto play enabled, not analog play, no phone call, no recording, and nothing
		// currently playing.
		if(NewGuidMapActivity_SdkMapNew.getEnterGuideUI() == false){
			return;
		}
		GlobalParam mGlobalParam = GlobalParam.getInstance();
		Log.v("mylocation1", "autoTourControl() Floating service 　"+mGlobalParam.getLastLat() + " "
						+ mGlobalParam.getLastLng()+ " " + mGlobalParam.getLastAccuracy() + " "+ mGlobalParam.getLastTimer());
		// Stores the fix time but, unlike autoTourControl20160316, never skips a pass on an
		// unchanged fix.
		lLastTimer = mGlobalParam.getLastTimer();
			
		MyApp.saveLog("--------------------------  播报控制开始 bSpeakServiceStart="+bSpeakServiceStart, "autoTourControl.log");
		if(bSpeakServiceStart==true){
			MyApp.saveLog("检查进入景区提示播报列表  getLastAccuracy()="+GlobalParam.getInstance().getLastAccuracy(), "bSpeakServiceStart.log");
				
			MyApp.saveLog("getAutoPlayDist()="+getAutoPlayDist(), "autoTourControl.log");
			// Accuracy below 1 counts as no fix. With a distance of 60, accuracy 35 passes while
			// 60 and 0 both fail; this call also resolves the distance lazily.
			if((GlobalParam.getInstance().getLastAccuracy()>=1 && GlobalParam.getInstance().getLastAccuracy() < getAutoPlayDist())){//判断精度在自动播报距离之内
				MyApp.saveLog("bSpeakServiceStart="+bSpeakServiceStart, "autoTourControl.log");
				boolean isAutoPlay = GlobalParam.getAppAutoPlay();
				MyApp.saveLog("景区密度大于一定值，自动播报停止 isAutoPlay="+isAutoPlay, "autoTourControl.log");
				if(isAutoPlay){// 开启自动播放
					MyApp.saveLog("是否启动模拟播报 isAnalogPlay="+(NewGuidMapActivity_SdkMapNew.isAnalogPlay), "autoTourControl.log");
					if(NewGuidMapActivity_SdkMapNew.isAnalogPlay == false){// 非模拟播报
						if(GlobalParam.isCallPhoneStatus == false 
								&& MyApp.getInstance().recordingMode == false){// 非通话状态且非录音状态
							// Auto play is skipped while TTS or the ring player is playing or
							// playLock is playing or preparing, so a new announcement never cuts
							// into a running one.
							if(MyApp.getInstance().getTtsServcie().getState() != TtsService.STATE_SPEAKING
									&& RingPlayer.getShareRingPlayer().state() != 1
									&& GlobalParam.playLock.getState() != AutoPlayLock.PREPARE_PLAY_STATE
									&& GlobalParam.playLock.getState() != AutoPlayLock.PLAYING_STATE){// 非语音播报状态且非访问网络状态
								//判断是否是播报边界
								boolean isBorderPlay = false;
								// App type 1 chooses city or scene mode from the main scene type;
								// if it is neither, isBorderPlay stays false and spot play runs.
								// Other app types use world mode.
								if(GlobalParam.getCurrentAppType()==1){
									if(GlobalParam.getInstance().getAppMainSceneType() == DetailActivity.TYPE_CITY){
										// 设置当前城市模式下播报半径
										MyApp.setCityModeRadius();
										isBorderPlay = MyApp.autoCityPlayMode();
										MyApp.saveLog("播报边界控制   city mode called", "autoTourControl.log");
									}else if(GlobalParam.getInstance().getAppMainSceneType() == DetailActivity.TYPE_SCENE){//景区地图
										isBorderPlay = MyApp.autoScenePlayMode();
									}
								}else{
									// 设置当前城市模式下播报半径
									MyApp.setCityModeRadius();
									isBorderPlay = MyApp.autoWorldPlayMode();
								}
								MyApp.saveLog("播报边界控制  isBorderPlay="+isBorderPlay, "autoTourControl.log");
								isLastBorderPlay = isBorderPlay;
								MyApp.saveLog("isBorderPlay="+isBorderPlay, "bSpeakServiceStart.log");
								if(isBorderPlay){//播报边界
									// Flags the announcement as a border one in MyApp; the spot
									// play task is not started on this pass.
									MyApp.setBorderPlayTts(true);
									MyApp.saveLog("播报边界而已", "autoTourControl.log");
									iBorderPlayCnt++;
								}else{
									MyApp.saveLog("不是播报边界，继续", "autoTourControl.log");
									//不是边界播报时进行景点播报
									AutoTourTask autoTourTask = new AutoTourTask();
									// The list update runs on a background thread because
									// onReceive runs on the main thread; the array argument is
									// ignored by doInBackground.
									autoTourTask.execute(new Object[1]);
								}
							}else{
								MyApp.saveLog(" 正在进行播报，直接跳过自动播报 ","autoTourControl.log");
							}
						}
					}
				}
			}else{
				MyApp.saveLog("位置数据没有好，跳过去","autoTourControl.log");
			}
		}
	}
	
	/**
	 * 根据当前位置控制自动播报，位置数据没有更新时跳过
	 */
	private void autoTourControl20160316(){
		//只有进入导游UI，自动播报才继续
		MyApp.saveLog("aa只有进入导游UI，自动播报才继续  getEnterGuideUI()="+NewGuidMapActivity_SdkMapNew.getEnterGuideUI(), "autoTourControl.log");
		// Same gate chain as autoTourControl, except that it returns early when the fix timestamp
		// has not changed since the last pass, unless that pass was a border play, and it does not
		// call setBorderPlayTts.
		if(NewGuidMapActivity_SdkMapNew.getEnterGuideUI() == false){
			return;
		}
		GlobalParam mGlobalParam = GlobalParam.getInstance();
		Log.v("mylocation1", "autoTourControl() Floating service 　"+mGlobalParam.getLastLat() + " "
						+ mGlobalParam.getLastLng()+ " " + mGlobalParam.getLastAccuracy() + " "+ mGlobalParam.getLastTimer());
		
		//接入数据更新逻辑
		if(lLastTimer == mGlobalParam.getLastTimer())//时间相同，坐标没更新
		{
			if(isLastBorderPlay==false)//上次不是播报边界
			{
				MyApp.saveLog("数据没有更新过，还是上次的数据，不要再做了", "autoTourControl.log");
				return;
			}
			else//上次是播报边界
			{
				MyApp.saveLog("数据没有更新过，还是上次的数据，但是上次是边界播报，还能继续用", "autoTourControl.log");
			}
		}
		lLastTimer = mGlobalParam.getLastTimer();
			
		MyApp.saveLog("--------------------------  播报控制开始 bSpeakServiceStart="+bSpeakServiceStart, "autoTourControl.log");
		if(bSpeakServiceStart==true){
			MyApp.saveLog("检查进入景区提示播报列表  getLastAccuracy()="+GlobalParam.getInstance().getLastAccuracy(), "bSpeakServiceStart.log");
				
			MyApp.saveLog("getAutoPlayDist()="+getAutoPlayDist(), "autoTourControl.log");
			if((GlobalParam.getInstance().getLastAccuracy()>=1 && GlobalParam.getInstance().getLastAccuracy() < getAutoPlayDist())){//判断精度在自动播报距离之内
				MyApp.saveLog("bSpeakServiceStart="+bSpeakServiceStart, "autoTourControl.log");
				boolean isAutoPlay = GlobalParam.getAppAutoPlay();
				MyApp.saveLog("景区密度大于一定值，自动播报停止 isAutoPlay="+isAutoPlay, "autoTourControl.log");
				if(isAutoPlay){// 开启自动播放
					MyApp.saveLog("是否启动模拟播报 isAnalogPlay="+(NewGuidMapActivity_SdkMapNew.isAnalogPlay), "autoTourControl.log");
					if(NewGuidMapActivity_SdkMapNew.isAnalogPlay == false){// 非模拟播报
						if(GlobalParam.isCallPhoneStatus == false 
								&& MyApp.getInstance().recordingMode == false){// 非通话状态且非录音状态
							if(MyApp.getInstance().getTtsServcie().getState() != TtsService.STATE_SPEAKING
									&& RingPlayer.getShareRingPlayer().state() != 1
									&& GlobalParam.playLock.getState() != AutoPlayLock.PREPARE_PLAY_STATE
									&& GlobalParam.playLock.getState() != AutoPlayLock.PLAYING_STATE){// 非语音播报状态且非访问网络状态
								//判断是否是播报边界
								boolean isBorderPlay = false;
								if(GlobalParam.getCurrentAppType()==1){
									if(GlobalParam.getInstance().getAppMainSceneType() == DetailActivity.TYPE_CITY){
										// 设置当前城市模式下播报半径
										MyApp.setCityModeRadius();
										isBorderPlay = MyApp.autoCityPlayMode();
										MyApp.saveLog("播报边界控制   city mode called", "autoTourControl.log");
									}else if(GlobalParam.getInstance().getAppMainSceneType() == DetailActivity.TYPE_SCENE){//景区地图
										isBorderPlay = MyApp.autoScenePlayMode();
									}
								}else{
									// 设置当前城市模式下播报半径
									MyApp.setCityModeRadius();
									isBorderPlay = MyApp.autoWorldPlayMode();
								}
								MyApp.saveLog("播报边界控制  isBorderPlay="+isBorderPlay, "autoTourControl.log");
								isLastBorderPlay = isBorderPlay;
								MyApp.saveLog("isBorderPlay="+isBorderPlay, "bSpeakServiceStart.log");
								if(isBorderPlay){//播报边界
									MyApp.saveLog("播报边界而已", "autoTourControl.log");
									iBorderPlayCnt++;
								}else{
									MyApp.saveLog("不是播报边界，继续", "autoTourControl.log");
									//不是边界播报时进行景点播报
									AutoTourTask autoTourTask = new AutoTourTask();
									autoTourTask.execute(new Object[1]);
								}
							}else{
								MyApp.saveLog(" 正在进行播报，直接跳过自动播报 ","autoTourControl.log");
							}
						}
					}
				}
			}else{
				MyApp.saveLog("位置数据没有好，跳过去","autoTourControl.log");
			}
		}
	}

	//检测 home，
	class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Holds the class lock so each tick's updates to lastTimer and lastHomeMode run as one
			// step.
			synchronized (FloatWindowService.class) {
				// Called on every tick, i.e. once a second while the timer runs.
				MyApp.getInstance().startShakeListener();
				if (isHome()) {// 如果当前时间还是在home
					lastHomeMode = true;
				} else {// 如果当前时间不在home
					GlobalParam gp = GlobalParam.getInstance();
					// lastTimer follows the newest fix time; if that is more than 10 s from now it
					// jumps to now. A fix at 100000 with now at 112000 differs by 12000, so
					// lastTimer becomes 112000.
					if (lastTimer < gp.getLastTimer()) {
						lastTimer = gp.getLastTimer();
					}

					long timer = DateUtil.getMillis();// 获得当前时间
					//10秒位置信息没有变过，重置时间
					if (Math.abs(timer - lastTimer) > 10000) {
						lastTimer = timer;
					}
					// Coming back from another app resets TracePointFilter's consecutive-fix
					// count, so location counting restarts.
					if (lastHomeMode == true) {
						//如果上一次在home现在回来了，将连续定位数字清0，重新计算；
						TracePointFilter.locationSuccessNum = 0;
					}
					lastHomeMode = false;
				}
			}
		}
	}
	

	public static boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) MyApp
				.getInstance().getSystemService(
						Context.ACTIVITY_SERVICE);
		// Only the top task is requested; its top activity's package is compared
		// case-insensitively with the app's, and a mismatch means another app is in front. The
		// list is assumed non-empty.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager
				.getRunningTasks(1);
		String pkgName = MyApp.getInstance().getPackageName();
		return (!pkgName.equalsIgnoreCase(rti.get(0).topActivity
				.getPackageName()));
	}
	
	/**
	 * 屏蔽耗时操作
	 */
	class AutoTourTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			MyApp app = MyApp.getInstance();
			// Replaces the app's local spot tags with FenceSpot's play list before updatePlayList
			// reads them; a successful play increments iSpotPlayCnt, and the task always returns
			// true.
			app.changeTagList(FenceSpot.getPointPlayList());//改写app中本地景点的值为 景点识别服务的
			boolean bPlayed = app.updatePlayList();
			if(bPlayed) iSpotPlayCnt++;
			return true;
		}
	}
}
