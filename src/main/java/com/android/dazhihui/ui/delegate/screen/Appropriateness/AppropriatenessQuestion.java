/*
 * Holds one assessment question as the constructor received it, including its options, selection
 * flags, user answer, type, status and prompt text, with no setters afterward.
 * buildConflictMessage turns the raw conflict string into a user prompt. Entries are separated by
 * '|'. Each entry is an answer, the control character with code 2, then earlier answers separated
 * by ';'. For example, an entry of "A", char 2, "B;C" yields "该题答案A与答案B、C矛盾，请重新作答！".
 */
package com.android.dazhihui.ui.delegate.screen.Appropriateness;

/**
 * 问题相关信息
 */
public class AppropriatenessQuestion {
    /**0 表示验证成功*/
    private int status;
    /** 完整的评估问句*/
    private String question;
    /** 问句下面的答案集合*/
    private String[] options;
    /** 各答案是否选中*/
    private boolean[] selected;
    /** 提示信息*/
    private String message;

    /**用户答案*/
    private String answer;
    /**题目类型*/
    private int type;

    /** 冲突信息*/
    private String conflictInfo;

    /**
     * @return 提示信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return 完整的评估问句
     */
    public String getQuestion() {
        return question;
    }
    /**
     * @return 答案列表
     */
    public String[] getOptions() {
        return options;
    }
    public int getType() {
        return type;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean[] getSelected() {
        return selected;
    }

    /**
     * @return 是否验证成功
     */
    public boolean isSuccess(){
        // Only status 0 counts as success; every other value is a failure.
        return status == 0;
    }

    public String getConflictInfo() {
        return conflictInfo;
    }

    /**
     * 构建冲突提示信息
     */
    public String buildConflictMessage (){
        // A null or blank conflict string gives an empty message rather than a prompt.
        if (conflictInfo==null||conflictInfo.trim().length()==0){
            return "";
        }
        try {
            char c = 2;
            String separator = String.valueOf(c);
            // The pipe is escaped because split takes a regular expression in which a bare '|'
            // means alternation.
            String[] conflicts = conflictInfo.split("\\|");
            String message  = "该题";
            for (int i = 0;i < conflicts.length;i ++){
                if (conflicts[i].trim().length()>0){
                    String[] conflict = conflicts[i].split(separator);
                    // Entries lacking the char-2 separator or the earlier-answers part are
                    // skipped. If no entry qualifies, the result is just "该题请重新作答！".
                    if (conflict.length<2) continue;
                    String[] preAnswers = conflict[1].split(";");
                    if (conflict[0].trim().length()>0&&preAnswers.length>0){
                        message += "答案" + conflict[0] + "与答案";
                        for (int j = 0; j < preAnswers.length;j++){
                            if (preAnswers[j].trim().length()>0){
                                // The first earlier answer is appended bare and later ones get a
                                // '、' prefix, so "B;C" becomes "B、C".
                                message += j ==  0 ? preAnswers[j] : "、" + preAnswers[j];
                            }
                        }
                        message += "矛盾，";
                    }
                }
            }
            message += "请重新作答！";
            return message;
        }catch (Exception e){
            return "";
        }
    }

    /**
     * 构造方法
     */
    public AppropriatenessQuestion(int status, String question , String answer, int type , String[] options , boolean[] selected ,
                                   String message,String conflictInfo){
        this.status = status;
        this.question = question;
        this.options = options;
        this.answer = answer;
        this.type = type;
        this.selected = selected;
        this.message = message;
        this.conflictInfo = conflictInfo;
    }
}
