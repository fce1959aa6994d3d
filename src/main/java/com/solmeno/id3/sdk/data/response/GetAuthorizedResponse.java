package com.solmeno.id3.sdk.data.response;

/**
 * The accounts a home is shared with.
 */
public class GetAuthorizedResponse {
    public static class DestAccount {
        private String loginName;
        private String logo;

        public String getLoginName() {
            return loginName;
        }

        public String getLogo() {
            return logo;
        }
    }
}
