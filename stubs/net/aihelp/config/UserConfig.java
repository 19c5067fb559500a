/* Stand-in for the AIHelp support SDK: the user that support sees. */
package net.aihelp.config;

public class UserConfig {
    public final String userTags;
    public final String customData;
    public final String userName;
    public final String userId;

    private UserConfig(Builder builder) {
        userTags = builder.userTags;
        customData = builder.customData;
        userName = builder.userName;
        userId = builder.userId;
    }

    public static class Builder {
        private String userTags;
        private String customData;
        private String userName;
        private String userId;

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
