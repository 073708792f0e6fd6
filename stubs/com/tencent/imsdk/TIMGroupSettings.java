// Stands in for the Tencent IM SDK's settings of which custom group and member fields are fetched.
package com.tencent.imsdk;

import java.util.List;

public class TIMGroupSettings {

    private Options groupInfoOptions;
    private Options memberInfoOptions;

    public static class Options {
        private List<String> customTags;

        public void setCustomTags(List<String> tags) {
            customTags = tags;
        }
    }

    public void setGroupInfoOptions(Options options) {
        groupInfoOptions = options;
    }

    public void setMemberInfoOptions(Options options) {
        memberInfoOptions = options;
    }
}
