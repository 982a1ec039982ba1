/*
 * Declares an empty public class in the DataBase package, with no members.
 */
package DataBase;

public class TicketDao {
}
