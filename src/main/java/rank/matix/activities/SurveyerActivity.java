/*
 * Builds a feedback survey at run time from a delimited string stored in TinyDB, sends the answers
 * through GiveFeedbackTask, and opens the success screen when the task reports back through
 * onFeedbackSubmitted. renderQuestionAndAnswers parses the string into SingleQuestionSet objects.
 * It draws each question with a two-choice radio group and two hidden answer areas, and it links
 * each question to one AnswerModel in answerModelList that the question's listeners update.
 * onClick checks every model, joins them into one "~" and "^" delimited line, and then starts the
 * task. Farmers who are not guests also get a socket connection under a random room name, lose the
 * name and mobile inputs, and cannot leave with the back key. A receiver for
 * "socketElseWhereLogin" is registered in onCreate and unregistered in onDestroy; when it fires,
 * it drops the socket and sends the user back to login.
 */
package rank.matix.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrino.rankwebrtclib.RankWebRTC;
import com.socket.SocketListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;

import org.json.JSONObject;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.interfaces.FeedbackCompletedInterface;
import rank.matix.model.AnswerModel;
import rank.matix.model.SingleQuestionSet;
import rank.matix.socket.SocketHandler;
import rank.matix.utils.TinyDB;
import rank.matix.webrtc.Common;
import rank.matix.webservices.GiveFeedbackTask;

/**
 * The activity is the click listener for both buttons and the feedbackCompletedInterface of each
 * GiveFeedbackTask it starts. The checkboxes and radio buttons built at run time get their own
 * anonymous listeners.
 */
public class SurveyerActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener, FeedbackCompletedInterface, SocketListener {


    /**
     * Width MATCH_PARENT and height WRAP_CONTENT. One instance is shared by several views made in
     * renderQuestionAndAnswers, so onCreate must create it before that method runs.
     */
    LinearLayout.LayoutParams commonWrapParams;
    LinearLayout layouutForNameAndMobile, linearLayoutForMultipleOrDescription;
    TextView textViewForSurveyQuestion, txtLabelName, txtLabelMobileNu;
    ScrollView scrMiddle;
    LinearLayout linSurveyHolder, linearLayoutForSurveyQuestion;
    Button btnGiveFeedback, btnSkip;
    EditText edtName, edtMobileNumber;
    String surveyerQuestion;
    TinyDB tinyDB;
    String userType;
    Toolbar toolSurveyBar;
    String captionText;
    TextView txtCaptionMarquee;
    String userLoginId;
    CheckBox checkBoxForOption;
    /**
     * Holds the ids of checked buttons as strings. Only the class-level onCheckedChanged adds to
     * it or removes from it.
     */
    ArrayList<String> selectedoptionId = new ArrayList<String>();
    int questionNo = 1;
    String survayerName, survayerMobileNumber;
    /**
     * Set once in onCreate. It decides whether onClick sends the literal "null" for name and
     * mobile or reads the two fields, and whether the back key is ignored.
     */
    boolean surveyForFarmer = false;
    int layoutId = 0;
    /**
     * One AnswerModel per rendered question, in the order of the question sets, so index i matches
     * question i. Each model is changed in place by its own question's listeners.
     */
    ArrayList<AnswerModel> answerModelList = new ArrayList<AnswerModel>();
    SocketBroadcastElseWhereLoginReceiver socketBroadcastElseWhereLoginReceiver;
    /**
     * Static and set by connectToSocket to the user id followed by a seven-digit random number, so
     * it holds the last room created by any instance.
     */
    public static String roomName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_surveyer);
        // These shared references must be set before connectToSocket runs, because that method
        // builds RankWebRTC from AppCommonValues.currentActivity.
        MatixSingleton.context = SurveyerActivity.this;
        AppCommonValues.currentActivity = SurveyerActivity.this;

        tinyDB = MatixSingleton.getTinyDbInstance();

        userType = tinyDB.getString("userType");
        captionText = tinyDB.getString("headerCaptionMarqueeText");
        userLoginId = tinyDB.getString("userId");

        // connectToSocket builds the room name from AppCommonValues.userId, so the id is copied
        // here before the farmer branch below can call it. callId is reset to empty.
        AppCommonValues.userId = userLoginId;
        AppCommonValues.callId = "";

        // finding ids
        scrMiddle = (ScrollView) findViewById(R.id.scrMiddle);
        linSurveyHolder = (LinearLayout) findViewById(R.id.linSurveyHolder);
        btnGiveFeedback = (Button) findViewById(R.id.btnGiveFeedback);
        btnGiveFeedback.setOnClickListener(this);

        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);

        layouutForNameAndMobile = (LinearLayout) findViewById(R.id.layouutForNameAndMobile);

        txtLabelMobileNu = (TextView) findViewById(R.id.txtLabelMobileNu);
        txtLabelName = (TextView) findViewById(R.id.txtLabelName);

        edtName = (EditText) findViewById(R.id.edtName);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
        // The watchers are attached before the user can type, so each floating label follows its
        // field from the first keystroke.
        textWatcherForEdittext();

        // A farmer signed in normally gets the skip button and a socket connection, and the survey
        // sends no name or number. Everyone else, guests included, must fill in name and mobile
        // before sending.
        if (userType.equalsIgnoreCase("Farmers") && !AppCommonValues.feedbackAsGuest) {
            btnSkip.setVisibility(View.VISIBLE);
            layouutForNameAndMobile.setVisibility(View.GONE);
            surveyForFarmer = true;
            connectToSocket();
        } else {
            btnSkip.setVisibility(View.GONE);
            layouutForNameAndMobile.setVisibility(View.VISIBLE);
            surveyForFarmer = false;
        }


        // The key is spelled exactly as it is stored; a different spelling would read some other
        // entry.
        surveyerQuestion = tinyDB.getString("surveryerQuestion");

        commonWrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Must run after commonWrapParams is created, since every dynamic view shares that
        // instance.
        renderQuestionAndAnswers(surveyerQuestion);

        socketBroadcastElseWhereLoginReceiver = new SocketBroadcastElseWhereLoginReceiver();
        // From API 33 the RECEIVER_NOT_EXPORTED flag is passed, so other apps cannot deliver this
        // action. Older versions use the two-argument overload, which lacks the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"));
        }

    }

    /**
     * Shows each label only while its field holds text. beforeTextChanged sees the old text, so
     * afterTextChanged sets the final state. When the first character is typed, before sees length
     * 0 and hides the label, then on and after see length 1 and show it.
     */
    private void textWatcherForEdittext() {
        edtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    txtLabelName.setVisibility(View.GONE);
                } else {
                    txtLabelName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    txtLabelName.setVisibility(View.GONE);
                } else {
                    txtLabelName.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    txtLabelName.setVisibility(View.GONE);
                } else {
                    txtLabelName.setVisibility(View.VISIBLE);
                }
            }
        });

        edtMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    txtLabelMobileNu.setVisibility(View.GONE);
                } else {
                    txtLabelMobileNu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() == 0) {
                    txtLabelMobileNu.setVisibility(View.GONE);
                } else {
                    txtLabelMobileNu.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    txtLabelMobileNu.setVisibility(View.GONE);
                } else {
                    txtLabelMobileNu.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Static, and it depends on AppCommonValues.currentActivity and userId set earlier in
     * onCreate. It configures RankWebRTC with URL and port, then sets roomName and connects a new
     * SocketHandler shared through Common.socketHandler. Any exception is logged and the activity
     * carries on without a socket.
     */
    public static void connectToSocket() {
        Log.e("user333===", AppCommonValues.userId);
        AppCommonValues.rankWebRTC = new RankWebRTC(AppCommonValues.currentActivity);
        AppCommonValues.rankWebRTC.setSocketURL("https://chat-server.example");
        AppCommonValues.rankWebRTC.setSocketPort(AppCommonValues.socketPort);
        try {
            // room name is the user id followed by random digits
            roomName = AppCommonValues.userId + String.valueOf(generateRandom(7));
            Common.socketHandler = new SocketHandler();
            Common.socketHandler.getConnect();
            Log.e("socketcroomName==", roomName);


        } catch (Exception s) {
            s.printStackTrace();
            Log.e("exception2222==", s.getMessage().toString());
        }

    }

    /**
     * Builds length decimal digits with a first digit from 1 to 9 (nextInt(9) + '1') and the rest
     * from 0 to 9, so the parsed long always has exactly length digits. For length 7 the range is
     * 1000000 to 9999999. A length of 0 throws at digits[0], and lengths above 18 can exceed
     * Long.MAX_VALUE and make parseLong throw.
     */
    public static long generateRandom(int length) {
        Random random = new Random();
        char[] digits = new char[length];
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    /**
     * Treats its argument as a dp count and returns the matching pixel size for this screen's
     * density, rounded. For example, 10 on a density of 2.0 gives 20.
     */
    private int pxToDp(int px) {
        int dp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, getResources().getDisplayMetrics()));
        return dp;
    }

    // Format: "id@id@...$question|nums#values^question|nums#values..." where nums and values are "~"-separated
    private void renderQuestionAndAnswers(String stringContent) {

        // Index 0 holds the ids and index 1 the question sets. Input with no "$" has no index 1,
        // so this method throws ArrayIndexOutOfBoundsException.
        String[] questionIdAndOtherSplitter = stringContent.split("\\$");

        // Ids are matched to question sets by position. With fewer ids than sets, setQuestionId
        // throws at the first set that has no id.
        String[] questionIdSets = questionIdAndOtherSplitter[0].split("\\@");

        String[] questionSets = questionIdAndOtherSplitter[1].split("\\^");

        ArrayList<SingleQuestionSet> singleQuestionSetList = new ArrayList<SingleQuestionSet>();


        // For a set "Service|1~2~3#Good~Fair~Poor", the question is "Service", the rating nums are
        // [1, 2, 3] and the values are [Good, Fair, Poor]. A set missing "|" or "#" throws when
        // index 1 is read.
        for (int i = 0; i < questionSets.length; i++) {
            SingleQuestionSet singleQuestionSet = new SingleQuestionSet();
            singleQuestionSet.setQuestionId(questionIdSets[i]);
            String[] lineParsedOnPipe = questionSets[i].split("\\|");
            singleQuestionSet.setQuestion(lineParsedOnPipe[0]);
            String[] lineParsedHash = lineParsedOnPipe[1].split("#");
            String[] lineParsedTildeIds = lineParsedHash[0].split("~");
            String[] lineParseTildeAnswers = lineParsedHash[1].split("~");
            singleQuestionSet.setArrRatingNums(lineParsedTildeIds);
            singleQuestionSet.setArrRatingValues(lineParseTildeAnswers);

            singleQuestionSetList.add(singleQuestionSet);


        }

        for (int i = 0; i < singleQuestionSetList.size(); i++) {
            Log.e("values", singleQuestionSetList.get(i).getQuestionId() + "  " + singleQuestionSetList.get(i).getQuestion() + "  " + Arrays.toString(singleQuestionSetList.get(i).getArrRatingNums()) + "  " + Arrays.toString(singleQuestionSetList.get(i).getArrRatingValues()));
        }


        // Each question adds four children to linSurveyHolder in this order: question text, hidden
        // checkbox list, hidden description box, radio group. Three questions therefore give
        // twelve children in the count logged below. While both answer areas are GONE, the radio
        // group sits directly under the question.
        for (int i = 0; i < singleQuestionSetList.size(); i++) {
            // A new model and id set are made on each pass, so every listener created in this pass
            // keeps the pair for its own question.
            final AnswerModel answerModel = new AnswerModel();
            final HashSet<String> answerIdSet = new HashSet<String>();
            answerModel.setQuestionId(singleQuestionSetList.get(i).getQuestionId());
            LinearLayout linSingleQuestionHolder = new LinearLayout(SurveyerActivity.this);
            LinearLayout.LayoutParams linSingleQuestionParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linSingleQuestionParam.setMargins(pxToDp(10), pxToDp(15), pxToDp(10), pxToDp(5));
            linSingleQuestionHolder.setLayoutParams(linSingleQuestionParam);
            linSingleQuestionHolder.setOrientation(LinearLayout.VERTICAL);

            TextView txtQuestion = new TextView(SurveyerActivity.this);
            txtQuestion.setLayoutParams(commonWrapParams);
            txtQuestion.setText(singleQuestionSetList.get(i).getQuestion());
            txtQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            txtQuestion.setTextColor(getResources().getColor(android.R.color.black));
            txtQuestion.setTypeface(null, Typeface.BOLD);

            linSingleQuestionHolder.addView(txtQuestion);

            //for question layout
            linSurveyHolder.addView(linSingleQuestionHolder);


            // Stays GONE until "Multiple Options" is checked.
            final LinearLayout linMultipleHolders = new LinearLayout(SurveyerActivity.this);
            linMultipleHolders.setOrientation(LinearLayout.VERTICAL);
            linMultipleHolders.setLayoutParams(commonWrapParams);

            linSurveyHolder.addView(linMultipleHolders);
            linMultipleHolders.setVisibility(View.GONE);

            // Stays GONE until "Descriptive" is checked.
            final EditText edtFeedDescrition = new EditText(SurveyerActivity.this);
            edtFeedDescrition.setMaxLines(5);
            edtFeedDescrition.setSingleLine(false);
            edtFeedDescrition.setLines(4);
            edtFeedDescrition.setBackgroundDrawable(getResources().getDrawable(R.drawable.feedbackbackground));
            edtFeedDescrition.setGravity(Gravity.TOP | Gravity.LEFT);
            edtFeedDescrition.setLayoutParams(commonWrapParams);
            edtFeedDescrition.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            edtFeedDescrition.setPadding(pxToDp(5), pxToDp(5), pxToDp(5), pxToDp(5));
            edtFeedDescrition.setHint(getResources().getString(R.string.feeddesc));


            linSurveyHolder.addView(edtFeedDescrition);
            edtFeedDescrition.setVisibility(View.GONE);

            edtFeedDescrition.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // Only warns when a separator is present. The removal happens in
                    // afterTextChanged.
                    if (charSequence.toString().contains(",") || charSequence.toString().contains("^") || charSequence.toString().contains("~")) {
                        Toast.makeText(SurveyerActivity.this, "The charactor you entered not allowed", Toast.LENGTH_SHORT).show();
                        if (charSequence.toString().contains("^")) {
                            edtFeedDescrition.getText().toString().replace("^", "");
                        }
                    }


                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The description stored here can briefly still hold separators. The setText
                    // below calls afterTextChanged again with the stripped text, and that call
                    // stores the clean value.
                    answerModel.setDescription(edtFeedDescrition.getText().toString().trim());

                    String currentStr = editable.toString();
                    // "~" and "^" separate fields and questions in the line built by onClick, and
                    // "," separates answer ids there. Any of them inside a description would shift
                    // the fields.
                    if (currentStr.contains(",")) {
                        currentStr = currentStr.replaceAll(",", "");
                    }


                    if (currentStr.contains("~")) {
                        currentStr = currentStr.replaceAll("~", "");
                    }

                    // replace is used here instead of replaceAll because replaceAll treats "^" as
                    // a regular-expression anchor and would remove nothing.
                    if (currentStr.contains("^")) {
                        currentStr = currentStr.replace("^", "");
                    }


                    // Text is set again only when stripping changed it. Without this check, every
                    // setText would trigger this method again without end. The cursor is then
                    // moved to the end of the cleaned text.
                    if (!editable.toString().equals(currentStr)) {

                        edtFeedDescrition.setText(currentStr);
                        edtFeedDescrition.setSelection(currentStr.length());
                    }
                }
            });

            // one checkbox per rating option, its id is the rating number

            for (int j = 0; j < singleQuestionSetList.get(i).getArrRatingValues().length; j++) {
                // The checkbox id is the parsed rating num, so getId in the listener gives back
                // the answer id. A num of "4" becomes id 4 and answer "4". A non-numeric num makes
                // parseInt throw NumberFormatException.
                final CheckBox chkBox = new CheckBox(this);
                chkBox.setText(singleQuestionSetList.get(i).getArrRatingValues()[j]);
                chkBox.setId(Integer.parseInt(singleQuestionSetList.get(i).getArrRatingNums()[j]));

                linMultipleHolders.addView(chkBox);

                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Checking adds the id string and unchecking removes it, and the same set
                        // instance is stored on the model again each time. HashSet does not keep
                        // insertion order, so ids such as 3 and 5 may be sent as "5,3".
                        if (b) {
                            answerIdSet.add("" + compoundButton.getId());


                        } else {
                            try {
                                answerIdSet.remove("" + compoundButton.getId());
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }

                        answerModel.setAnswerIdList(answerIdSet);
                        Log.e("current list", answerModel.getAnswerIdList().toString());


                    }
                });
            }

            // After either choice is checked the group is hidden, so the answer mode cannot be
            // changed later.
            final RadioGroup choiceGroup = new RadioGroup(SurveyerActivity.this);
            choiceGroup.setOrientation(LinearLayout.HORIZONTAL);

            RadioButton radMultiple = new RadioButton(SurveyerActivity.this);
            radMultiple.setText("Multiple Options");
            choiceGroup.addView(radMultiple);

            RadioButton radDescriptive = new RadioButton(SurveyerActivity.this);
            radDescriptive.setText("Descriptive");
            choiceGroup.addView(radDescriptive);


            radMultiple.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    if (b) {
                        Log.e("radio", "multiple");
                        choiceGroup.setVisibility(View.GONE);
                        linMultipleHolders.setVisibility(View.VISIBLE);
                        // The literal text "null" becomes the third field of this question in the
                        // sent line. The id list is only filled once a box is ticked.
                        answerModel.setDescription("null");
                    }

                }
            });

            radDescriptive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        Log.e("rad", "descriptive");
                        choiceGroup.setVisibility(View.GONE);
                        edtFeedDescrition.setVisibility(View.VISIBLE);
                        // Drops any earlier ids and leaves only "0", so this question is sent as
                        // questionId~0~text.
                        answerIdSet.clear();
                        answerIdSet.add("0");
                        answerModel.setAnswerIdList(answerIdSet);

                    }

                }
            });

            // The model is added before any answer is given, so onClick checks every question,
            // including untouched ones.
            answerModelList.add(answerModel);

            linSurveyHolder.addView(choiceGroup);
        }

        Log.e("total layouts", "" + linSurveyHolder.getChildCount());


    }


    @Override
    public void onClick(View view) {
        if (view == btnGiveFeedback) {
            try {
                // The first question that fails either check stops the loop, so the whole form
                // produces one toast.
                for (int i = 0; i < answerModelList.size(); i++) {
                    // "[]" means every ticked box was unticked again. With no mode or box picked
                    // the list is still null, and the catch below shows the same toast. "[0]"
                    // marks a descriptive answer, which still needs text.
                    if (answerModelList.get(i).getAnswerIdList().toString().equalsIgnoreCase("[]")) {
                        Toast.makeText(this, getResources().getString(R.string.allinputsrequired), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (answerModelList.get(i).getAnswerIdList().toString().equalsIgnoreCase("[0]") && answerModelList.get(i).getDescription().equalsIgnoreCase("")) {
                        Toast.makeText(this, getResources().getString(R.string.allinputsrequired), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                for (int i = 0; i < answerModelList.size(); i++) {
                    Log.e("Answer Model", answerModelList.get(i).getQuestionId() + "  " + answerModelList.get(i).getAnswerIdList().toString() + "  " + answerModelList.get(i).getDescription());
                }


                // Each question adds questionId~ids~description^. The set's text "[3, 5]" loses
                // its brackets and spaces to become "3,5". Question 7 with ids 3 and 5 gives
                // "7~3,5~null^", and a descriptive question 8 with text "ok" gives "8~0~ok^".
                StringBuilder answerBuilder = new StringBuilder();
                for (int i = 0; i < answerModelList.size(); i++) {
                    answerBuilder.append(answerModelList.get(i).getQuestionId());
                    answerBuilder.append("~");

                    answerBuilder.append(answerModelList.get(i).getAnswerIdList().toString().replace("[", "").replace("]", "").replace(" ", ""));
                    answerBuilder.append("~");

                    answerBuilder.append(answerModelList.get(i).getDescription());
                    answerBuilder.append("^");
                }

                // Removes the trailing "^". With no questions the length is 0, setLength(-1)
                // throws, and the catch below shows the required-inputs toast.
                answerBuilder.setLength(answerBuilder.length() - 1);

                Log.e("final req line", answerBuilder.toString());

                // A farmer's feedback carries the literal "null" for name and mobile, along with
                // the stored user id.
                if (surveyForFarmer) {
                    survayerName = "null";
                    survayerMobileNumber = "null";

                    GiveFeedbackTask giveFeedbackTask = new GiveFeedbackTask(this, tinyDB.getString("userId"), answerBuilder, survayerName, survayerMobileNumber);
                    giveFeedbackTask.execute();
                    giveFeedbackTask.feedbackCompletedInterface = this;
                } else {
                    survayerName = edtName.getText().toString();
                    survayerMobileNumber = edtMobileNumber.getText().toString();



                    // Both fields only need to be non-empty. If either is blank, a toast is shown
                    // and nothing is sent.
                    if (survayerName.length() != 0 && survayerMobileNumber.length() != 0) {
                        GiveFeedbackTask giveFeedbackTask = new GiveFeedbackTask(this, tinyDB.getString("userId"), answerBuilder, survayerName, survayerMobileNumber);
                        giveFeedbackTask.execute();
                        giveFeedbackTask.feedbackCompletedInterface = this;
                    }else {
                        Toast.makeText(this, "Please provide all input", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception evv) {

                Toast.makeText(SurveyerActivity.this, getResources().getString(R.string.allinputsrequired), Toast.LENGTH_SHORT).show();
            }

        }
        // A guest just closes the survey. Anyone else is sent to FarmerDashbordActivity, and the
        // survey closes so it is not left on the back stack.
        if (view == btnSkip) {
            if (AppCommonValues.feedbackAsGuest) {
                finish();
            } else {
                Intent in = new Intent(this, FarmerDashbordActivity.class);
                startActivity(in);
                finish();
            }
        }

    }

    /**
     * The contains check guards the removal. remove(Object) deletes only the first matching
     * string, so a duplicated id would leave one copy behind.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            selectedoptionId.add("" + compoundButton.getId());
        } else {
            if (selectedoptionId.contains("" + compoundButton.getId())) {
                selectedoptionId.remove("" + compoundButton.getId());
            }
        }

        Log.e("options selected", selectedoptionId.toString());

    }


    /**
     * During a farmer survey the back key does nothing, so the only ways out are sending feedback
     * or the skip button.
     */
    @Override
    public void onBackPressed() {
        if (!surveyForFarmer) {
            super.onBackPressed();
            finish();
        } else {
            return;
        }

    }

    /**
     * A press expands the caption into plain multi-line text of wrapped height. A release or
     * cancel brings back the one-line marquee; the -1 repeat limit makes it scroll without
     * stopping, and setSelected(true) makes it start moving. The toolbar is hidden and shown
     * around each change, and every event returns true, so the touch is always consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toolSurveyBar.setVisibility(View.GONE);
                txtCaptionMarquee.setMarqueeRepeatLimit(0);
                txtCaptionMarquee.setSelected(false);
                txtCaptionMarquee.setSingleLine(false);
                txtCaptionMarquee.setMaxLines(999);
                Log.e("Event", "pressed");
                ViewGroup.LayoutParams params = txtCaptionMarquee.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                txtCaptionMarquee.setLayoutParams(params);
                toolSurveyBar.setVisibility(View.VISIBLE);
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                toolSurveyBar.setVisibility(View.GONE);
                txtCaptionMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtCaptionMarquee.setSingleLine(true);
                txtCaptionMarquee.setMaxLines(1);
                txtCaptionMarquee.setMarqueeRepeatLimit(-1);
                txtCaptionMarquee.setSelected(true);
                txtCaptionMarquee.setFreezesText(true);
                Log.e("Event", "released");
                toolSurveyBar.setVisibility(View.VISIBLE);

                return true;
        }
        return true;
    }

    /**
     * On success, both branches open SurveyorSuccessfulActivity and close this screen. On failure,
     * the result is only logged and the user stays on the filled-in survey.
     */
    @Override
    public void onFeedbackSubmitted(boolean feedbackStatus) {
        if (feedbackStatus) {
            Log.e("feedback", "successfully submitted");
            if (AppCommonValues.notFarmer || AppCommonValues.feedbackAsGuest) {
                Intent i = new Intent(SurveyerActivity.this, SurveyorSuccessfulActivity.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(SurveyerActivity.this, SurveyorSuccessfulActivity.class);
                startActivity(i);
                finish();
            }
        } else {
            Log.e("feedback", "could not be submitted");
        }

    }

    @Override
    public void onReceive(String s, JSONObject jsonObject) {

    }

    /**
     * Unregisters the receiver registered in onCreate, so the two calls stay paired for each
     * instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
    }


    /**
     * On the "socketElseWhereLogin" action it calls removeStocket on the shared RankWebRTC, shows
     * a long toast, and moves to the login screen.
     */
    public class SocketBroadcastElseWhereLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getExtras().getString("socketElseWhereLogin");
            AppCommonValues.rankWebRTC.removeStocket();

            Toast.makeText(SurveyerActivity.this, getString(R.string.logedinfromotherdevice), Toast.LENGTH_LONG).show();
            callToDoForceLogout();

        }

        /**
         * Opens LoginDesignActivity and closes the survey, so the survey is not left behind it on
         * the back stack.
         */
        private void callToDoForceLogout() {
            Intent login = new Intent(SurveyerActivity.this, LoginDesignActivity.class);
            startActivity(login);
            finish();
        }

    }

}
