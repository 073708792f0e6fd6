/*
 * Holds a member's accid, grade and star as strings, and maps a star count to a grade code.
 */
package com.tencent.im.bean;

public class GroupMemberLevelBean {
        public String accid;
        public  String grade;
        public String star;


        /**
         * Stars 1 to 5 map to 1000 plus the star, so 3 gives 1003; any other value, such as 0 or
         * 6, leaves level at 0.
         */
        public static int chageGrade(int star){
            int level = 0;
            switch (star){
                case 1:
                    level=1001;
                    break;
                case 2:
                    level=1002;
                    break;
                case 3:
                    level=1003;
                    break;
                case 4:
                    level=1004;
                    break;
                case 5:
                    level=1005;
                    break;
            }
            return level;
        }
    }
