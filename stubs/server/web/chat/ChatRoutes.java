// Part of the stand-in for the program's web server: the routes of the chat handlers of this folder.
package server.web.chat;

public final class ChatRoutes {

    private ChatRoutes() {
    }

    public static void add() {
        ChatTeams.add();
        ChatPeople.add();
        TeamJoin.add();
        ChatGroupLists.add();
        ChatCircle.add();
        GroupPictures.add();
        GroupServices.add();
        MomentsLists.add();
        PostMarks.add();
        ChatServices.add();
        TeamManage.add();
        UserInfo.add();
        server.web.account.UserPictures.add();
        PublicAccounts.add();
        ChatUploads.add();
        ChatPages.add();
        PropCards.add();
        Robots.add();
    }
}
