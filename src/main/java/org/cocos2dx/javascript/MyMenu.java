/*
 * Drives the native menu bar laid over the game view. Init inflates R.layout.layout on top of the
 * activity, wires each image button to send a message id into the game script, and hides the whole
 * menu. Messages from the game arrive through MyBridge as ids, booleans or "@"-joined strings.
 * They are applied by runnables posted to the shared handler, which swap button images and switch
 * between the game, lobby and pop bar layouts. Init must run first, because the handler, the
 * activity and every button field are assigned only there; menuShow and mbNeedShowButton carry
 * state between messages and clicks.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Quickload.TrailerBattle2.R;

public class MyMenu {
    private static MyMenu instance = null;

    private MyMenu() {

    }

    /**
     * Lazily creates the single shared instance on its first call, so every caller sees the same
     * buttons, handler and flags.
     */
    public static MyMenu getInstance() {
        if (instance == null) {
            instance = new MyMenu();
        }

        return instance;
    }

    public AppActivity mActivity;
    Handler   handler;
    ImageButton mImageButtonPlay;
    ImageButton mImageButtonHome;
    ImageButton mImageButtonRestart;
    ImageButton mImageButtonSound;
    ImageButton mImageButtonFavorite;
    ImageButton mImageButtonHome2;
    ImageButton mImageButtonHistory;
    LinearLayout mLinearLayoutBG;

    LinearLayout mBottomGame;
    LinearLayout mBottomLobby;
    LinearLayout mBottomPlay;

    /**
     * Toggle state that CommonMeth flips on each menu-hide message; Init sets it to true.
     */
    Boolean menuShow;
    /**
     * Set when a guide message has left only one button visible; the next Home click restores all
     * five buttons and clears it.
     */
    boolean mbNeedShowButton;
    boolean test;
    public void Init() {
        mActivity = Manager.Ins().mActivity;
        handler = Manager.Ins().mHandler;

        menuShow = true;
        mbNeedShowButton = false;

        // The inflated layout is added at full size on top of the activity's existing content, so
        // the buttons sit over the game view.
        View view = View.inflate(mActivity, R.layout.layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(view, params);

        mImageButtonPlay = mActivity.findViewById(R.id.imageButtonPlay);
        mImageButtonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click listener hands the bridge call to the activity's runOnGLThread
                // instead of evaluating the script directly inside onClick.
                MyMenu.getInstance().mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MyBridge.MakeGameMethod(MsgSendDefine.MsgID.ANDROID_PLAYGAME.value());
                    }
                });
            }
        });

        mImageButtonHome = mActivity.findViewById(R.id.imageButtonHome);
        mImageButtonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Home sends the same lobby request with 'History' that the History button
                        // sends; the single quotes make it a string literal in the evaluated
                        // script.
                        MyBridge.MakeGameMethodParam(MsgSendDefine.MsgID.ANDROID_LOBBY_FUNCTION.value(), "'History'");
                    }
                });

                // After a guide has shown a single button, this click makes all five guide buttons
                // visible again. The flag is read here on the click, while the reset runs later on
                // the handler.
                if(mbNeedShowButton)
                {
                    MyMenu.getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mbNeedShowButton = false;
                            mImageButtonHome.setVisibility(View.VISIBLE);
                            mImageButtonRestart.setVisibility(View.VISIBLE);
                            mImageButtonFavorite.setVisibility(View.VISIBLE);
                            mImageButtonSound.setVisibility(View.VISIBLE);
                            mImageButtonPlay.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });

        mImageButtonHome2 = mActivity.findViewById(R.id.imageButtonHome2);
        mImageButtonHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Home2 asks the lobby for the 'Favorite' view.
                        MyBridge.MakeGameMethodParam(MsgSendDefine.MsgID.ANDROID_LOBBY_FUNCTION.value(), "'Favorite'");
                    }
                });
            }
        });


        // mLinearLayoutBG and mBottomGame both resolve to R.id.ll_bottom, so they refer to the
        // same view.
        mLinearLayoutBG = mActivity.findViewById(R.id.ll_bottom);

        mImageButtonFavorite = mActivity.findViewById(R.id.imageButtonFavorite);
        mImageButtonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MyBridge.MakeGameMethod(MsgSendDefine.MsgID.ANDROID_FAVORITE.value());
                    }
                });
            }
        });

        //Refresh
        mImageButtonRestart = mActivity.findViewById(R.id.imageButtonRestart);
        mImageButtonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MyBridge.MakeGameMethod(MsgSendDefine.MsgID.ANDROID_RESTART.value());
                        Log.d("cyj", "refreshes");
                    }
                });
            }
        });
        mImageButtonSound = mActivity.findViewById(R.id.imageButtonSound);
        mImageButtonSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MyBridge.MakeGameMethod(MsgSendDefine.MsgID.ANDROID_SOUND.value());
                    }
                });
            }
        });

        mImageButtonHistory = mActivity.findViewById(R.id.imageButtonHistory);
        mImageButtonHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyMenu.getInstance().mActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        MyBridge.MakeGameMethodParam(MsgSendDefine.MsgID.ANDROID_LOBBY_FUNCTION.value(), "'History'");
                    }
                });
            }
        });

        mBottomGame = mActivity.findViewById(R.id.ll_bottom);
        mBottomLobby = mActivity.findViewById(R.id.ll_bottomLobby);
        mBottomPlay = mActivity.findViewById(R.id.ll_bottomRandomPlay);

        // The whole menu (R.id.All) starts hidden even though menuShow is true. It appears once a
        // state change calls ShowMenu(true).
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("d/cyj","post1");
                RelativeLayout layout = mActivity.findViewById(R.id.All);
                layout.setVisibility(View.INVISIBLE);

                Log.d("d/cyj","post2");
            }
        });

    }

    public void ShowMenu(final boolean aShowMenu) {
        // Posted rather than applied at once. When called from another handler runnable, as the
        // Change...State methods do, it runs after that runnable finishes, so the bar swaps happen
        // before the menu becomes visible.
        handler.post(new Runnable() {
            public void run() {
                RelativeLayout layout = mActivity.findViewById(R.id.All);
                if(aShowMenu)
                {
                    layout.setVisibility(View.VISIBLE);
                }
                else
                {
                    layout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    public void CommonMeth(final int msgId) {
        handler.post(new Runnable() {
            public void run() {
                if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_RESTART.value()) {

                } else if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_MENU_HIDE.value()) {
                    // With menuShow true, the first hide message calls ShowMenu(false) and sets
                    // menuShow to false; the next one shows the menu again.
                    ShowMenu(!menuShow);
                    menuShow = !menuShow;
                }
            }
        });
    }

    public void MenuMethBool(final int msgId, final boolean isRechange) {
        handler.post(new Runnable() {
            public void run() {
                if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_FAVORITE.value()) {
                    Log.d("cyj", "MenuMethBool " + isRechange);
                    ChangeFavorite(isRechange);
                } else if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_SOUND.value()) {
                    SoundOn(isRechange);
                } else if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_PLAYGAME.value()) {
                    // A true flag switches to the full game bar layout through ChangeGameState. A
                    // false flag only swaps the play icon to randomgameblack and leaves the bars
                    // as they are.
                    if (isRechange) {
                        ChangeGameState(true);
                        Log.d("cyj", "playgame: ");
                    } else {
                        PlayBtn(false);
                    }
                } else if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_HOME_IMAGE.value()) {
                    // true shows homegrey on the Home button, false shows homewhite.
                    NormalPngChange(mImageButtonHome, isRechange, R.drawable.homegrey, R.drawable.homewhite);
                }
            }
        });
    }

    /**
     * aInGame only picks the play icon, randomgameblack2 for true and randomgameblack for false.
     * In both cases the game and play bars are shown and the lobby bar is hidden.
     */
    public void ChangeGameState(boolean aInGame) {
        Log.d("cyj", "ChangeGameState: ");
        ShowMenu(true);
        NormalPngChange(mImageButtonPlay, aInGame, R.drawable.randomgameblack2, R.drawable.randomgameblack);
        mBottomGame.setVisibility(View.VISIBLE);
        mBottomLobby.setVisibility(View.INVISIBLE);
        mBottomPlay.setVisibility(View.VISIBLE);
    }

    /**
     * Matches ChangePopState except that Home2 and History are shown here; both methods show the
     * lobby and play bars and hide the game bar.
     */
    public void ChangeLobbyState() {
        Log.d("cyj", "ChangeLobbyState: ");
        ShowMenu(true);
        NormalPngChange(mImageButtonPlay, true, R.drawable.randomgame, R.drawable.randomgame2);
        mBottomGame.setVisibility(View.INVISIBLE);
        mBottomLobby.setVisibility(View.VISIBLE);
        mBottomPlay.setVisibility(View.VISIBLE);
        mImageButtonHome2.setVisibility(View.VISIBLE);
        mImageButtonHistory.setVisibility(View.VISIBLE);
    }

    public void ChangePopState() {
        Log.d("cyj", "ChangePopState: ");

        ShowMenu(true);
        NormalPngChange(mImageButtonPlay, true, R.drawable.randomgame, R.drawable.randomgame2);
        mBottomGame.setVisibility(View.INVISIBLE);
        mBottomLobby.setVisibility(View.VISIBLE);
        mBottomPlay.setVisibility(View.VISIBLE);
        // The pop state hides Home2 and History, which is its only difference from the lobby
        // state.
        mImageButtonHome2.setVisibility(View.INVISIBLE);
        mImageButtonHistory.setVisibility(View.INVISIBLE);
    }

    public void ChangeFavorite(boolean aIsFavor) {
        NormalPngChange(mImageButtonFavorite, aIsFavor, R.drawable.favorites, R.drawable.favorites2);
    }

    public void SoundOn(boolean aSoundOn) {
        NormalPngChange(mImageButtonSound, aSoundOn, R.drawable.soundon, R.drawable.soundoff);
    }

    public void PlayBtn(boolean aPlay) {
        NormalPngChange(mImageButtonPlay, aPlay, R.drawable.randomgameblack2, R.drawable.randomgameblack);
    }

    /**
     * rechange true picks aPngTrue, false picks aPngFalse.
     */
    public void NormalPngChange(ImageButton ibtn, boolean rechange, int aPngTrue, int aPngFalse) {
        int aPNG = 0;
        if (rechange) {
            aPNG = aPngTrue;
        } else {
            aPNG = aPngFalse;
        }
        // The chosen id is resolved against the activity's resources on each call; the button
        // keeps whatever image was set last.
        ibtn.setImageDrawable(mActivity.getResources().getDrawable(aPNG));
    }

    public void RefreshMenu(int aEndMsg, final boolean favolist, final boolean sound) {
        // aEndMsg is not read; both icons are set from the flags inside one posted runnable.
        handler.post(new Runnable() {
            public void run() {
                ChangeFavorite(favolist);
                SoundOn(sound);
            }
        });
    }

    public void CommonMethStringParam(final int msgId, final String text) {
        Log.d("cyj", "CommonMethStringParam: " + msgId + " | " + text);
        handler.post(new Runnable() {
            public void run() {
                // Whenever ss[1] is read, the text must hold at least two "@"-separated parts, or
                // indexing throws inside the handler runnable. For a home message, "true@true"
                // selects the lobby state, "true@false" the pop state, and any first part other
                // than "true" the game state.
                String[] ss = text.split("@");
                Log.d("cyj", "sss " + ss.length);
                if (msgId == MsgReveiveDefine.MsgID.ANDROID_REC_HOME.value()) {
                    if (ss[0].equals("true")) {
                        if (ss[1].equals("true"))
                            ChangeLobbyState();
                        else
                            ChangePopState();
                    } else {
                        Log.d("cyj", "comonmeth: " + ss[0]);
                        ChangeGameState(false);
                    }
                }else if(msgId==MsgReveiveDefine.MsgID.ANDROID_REC_MENU_GUIDE.value())
                {
                    if(ss[0].equals("Game"))
                    {
                        // 只处理不含逗号的单个按钮序号，只显示对应按钮
                        if(ss[1].indexOf(",")<=-1)
                        {
                            // Guide example: "Game@2" makes only the favorite button visible,
                            // since the indices 0 to 4 map to home, restart, favorite, sound and
                            // play in that order.
                            int nVisi = Manager.Ins().GetVisible(ss[1].equals("0"));
                            mImageButtonHome.setVisibility(nVisi);

                            // Manager.GetVisible turns each match into the value passed to
                            // setVisibility.
                            nVisi = Manager.Ins().GetVisible(ss[1].equals("1"));
                            mImageButtonRestart.setVisibility(nVisi);

                            nVisi = Manager.Ins().GetVisible(ss[1].equals("2"));
                            mImageButtonFavorite.setVisibility(nVisi);

                            nVisi = Manager.Ins().GetVisible(ss[1].equals("3"));
                            mImageButtonSound.setVisibility(nVisi);

                            nVisi = Manager.Ins().GetVisible(ss[1].equals("4"));
                            mImageButtonPlay.setVisibility(nVisi);
                            // Records that a guide is active, so the next Home click restores the
                            // other buttons.
                            mbNeedShowButton = true;
                        }
                    }
                }
            }
        });
    }
}
