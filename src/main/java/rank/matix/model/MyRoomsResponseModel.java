package rank.matix.model;

/**
 * Element type of MyRoomsListInterface; nothing reads its members, so it declares none.
 */
public class MyRoomsResponseModel {
}
