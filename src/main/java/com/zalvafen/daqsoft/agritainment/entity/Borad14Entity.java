package com.zalvafen.daqsoft.agritainment.entity;

/**
 * Page 14 of a board (m14): the discount card, with the same fields as the voucher of Borad10Entity.
 * money is the chosen discount and selfmoney a typed one, "0" meaning none.
 */
public class Borad14Entity extends Borad10Entity {
}
