package customerservice;

/**
 * One customer service of the list: its name and phone number.
 */
public class CustomerServiceItem {
    private final String name;
    private final String phoneNumber;

    public CustomerServiceItem(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String toString() {
        // As text: the name, one space, then the number; a null part shows as "null".
        return name + " " + phoneNumber;
    }
}
